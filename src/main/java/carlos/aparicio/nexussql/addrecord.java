/*
 * Builds an insert form for the table chosen on the tables screen. After the first layout is
 * measured, activity_create reads that table's columns from INFORMATION_SCHEMA.COLUMNS, adds a
 * label and a text box for each column inside a scroll view, and places a Save button below them.
 * The lifecycle code sends Android callbacks through processBA to the named subs, and globals()
 * always runs before activity_create, so the wrappers already exist when it runs. _listtxt and
 * _listcampos get one entry per column at the same index, and BtnSave_click walks both by that
 * index to build an INSERT with ? placeholders, using connection settings from main and the
 * database name stored in bases.
 */
package carlos.aparicio.nexussql;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.ref.WeakReference;

/**
 * Only the resumed instance is meant to be live: mostCurrent points at it and is cleared in
 * onPause, and every static sub below reaches its views through mostCurrent.
 */
public class addrecord extends Activity implements B4AActivity{
	public static addrecord mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create has been raised, so processBA is built once per
	 * process and activity_create receives firstTime true only on that first run.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = false;
    /**
     * Set in onPause when an instance is paused without finishing; the next onCreate finishes that
     * instance so two copies are not left open, and the weak reference does not keep it alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Null means not yet checked; subExists is asked once per instance on the first key event and
     * the answer is cached.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The process-wide BA and the device scale are set up only on the very first creation;
        // later instances reuse them.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.addrecord");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
               BA.LogInfo("Killing previous instance (addrecord).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		if (!includeTitle) {
        	// Android only accepts requestFeature before content is added, so this must come
        	// before setContentView.
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
		mostCurrent = this;
        // The shared activity BA stays cleared until afterFirstLayout creates the one for this
        // instance.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll wl is handed to startFromActivity and, when that returns true, is also
        // posted here after 5 ms.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Runs again every 5 ms until the root layout has a nonzero width, then fixes the layout
	 * params to the measured size and calls afterFirstLayout once; it stops early if layout
	 * already finished or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Creates the activity BA and the activity wrapper, runs the globals, then raises
	 * activity_create followed by activity_resume; it returns at once if another instance has
	 * become current in the meantime.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.addrecord");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from zero for the views this activity creates.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "carlos.aparicio.nexussql.addrecord", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals are initialised before this activity's globals because activity_create
        // reads fields of main and bases.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (addrecord) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If activity_create has left a different instance current, resume is not raised for this
		// one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (addrecord) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called through reflection on API 11 and later so that menu
        // items added during activity_create are shown.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action-bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists; any reflection failure is printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
            // If the hook handles menu creation, the collected items are skipped.
            if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
                return true;
		// Returning false tells Android not to show a menu at all.
		if (menuItems == null)
			return false;
		for (B4AMenuItem mi : menuItems) {
			android.view.MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null) 
				menuItem.setIcon(mi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (mi.addToBar) {
				        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, which puts the item in the action
				        // bar when there is space.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased, so a click raises the sub named eventName_click in
			// lower case.
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return addrecord.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later the back key is consumed at once and activity_keypress is raised
			// later from the handler queue; other keys are handled inline and go to the default
			// handling only when the sub returns false.
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null or true result from activity_keypress consumes the key; a false result for
			// the back key finishes the activity; any other false result lets the system handle
			// it.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// As with key down, a null or true result from activity_keyup consumes the event.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is still null until afterFirstLayout has run, so a pause before that point
        // raises nothing.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (addrecord) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes pending WaitForLayout and ResumeMessage runnables do nothing
        // for this instance.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// activity_resume is raised from the handler queue, after onResume has returned.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Fires only if the instance that posted it is still the current one, so a resume
			// posted just before another pause is dropped.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (addrecord) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The result goes to processBA first, then to any registered hook with only the request
		// and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public static void initializeProcessGlobals() {
        try {
            // Process globals are loaded by reflection from the package's main class; any failure
            // is rethrown unchecked so creation stops.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public LabelWrapper _lbltitulo = null;
public ScrollViewWrapper _svcampos = null;
public List _listtxt = null;
public List _listcampos = null;
public brarera.conexion.MSSQL.MSSQL _mssql1 = null;
public carlos.aparicio.nexussql.main _main = null;
/**
 * Loads the layout, sets the title to the chosen table, connects, and queries its columns; if the
 * query throws, it shows a toast, finishes the activity and returns before any form is built.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
java.util.ArrayList<java.util.ArrayList<String>> _columnas = null;
mostCurrent._activity.LoadLayout("addrecord",mostCurrent.activityBA);
mostCurrent._lbltitulo.setText(tables._table);
_conecta();
try {
// Each result row is a list of strings: column name, data type, and maximum length, where COALESCE
// turns a null length into 0.
_columnas = mostCurrent._mssql1.Query2("SELECT COLUMN_NAME, DATA_TYPE, COALESCE(CHARACTER_MAXIMUM_LENGTH, 0) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? ORDER BY ORDINAL_POSITION",java.util.Arrays.<Object>asList(tables._table));
} catch (Exception e) {
processBA.setLastException(e);
Common.ProgressDialogHide();
Common.ToastMessageShow("Communication error or no access to the base. Please try again.",true);
mostCurrent._activity.Finish();
return "";
}
Common.ProgressDialogHide();
// _formulario must run before _campo because it creates the scroll view and initialises _listtxt,
// which _campo uses to work out positions.
_formulario();
mostCurrent._listcampos.Initialize();
// The loop starts at index 1, so the first element of the query result never becomes a field.
for (java.util.ArrayList<String> _c : _columnas.subList(1,_columnas.size())) {
String _tipo = _c.get(1).toLowerCase();
// A length of -1 is shown as max; for example nvarchar with -1 gives the label "Name
// (nvarchar(max))", varchar with 50 gives "Name (varchar(50))", and 0 adds no length, giving "Id
// (int)".
String _largo = _c.get(2).equals("-1") ? "max" : _c.get(2);
// Types containing int, dec, num, float, real, money or double, such as bigint, decimal or
// smallmoney, get a decimal keyboard; the column name is added to _listcampos at the same index as
// its text box.
_campo(_c.get(0)+" ("+_tipo+(_largo.equals("0") ? "" : "("+_largo+")")+")",_tipo.matches(".*(int|dec|num|float|real|money|double).*"));
mostCurrent._listcampos.Add(_c.get(0));
}
// The button is added last because its position depends on how many text boxes _listtxt holds.
_boton(true);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _boton(boolean _visible) throws Exception{
// Each field takes 9 units of d: a label 3d tall, a text box 5d tall, and a 1d gap. With d = 10 px
// and 3 fields, the button sits at y = 270 with height 50, and the panel is set to 340 so the
// scroll view can reach the whole button.
int _d = Common.DipToCurrent(10);
int _y = mostCurrent._listtxt.getSize()*9*_d;
ButtonWrapper _btn = new ButtonWrapper();
_btn.Initialize(mostCurrent.activityBA,"BtnSave");
_btn.setText("Save");
_btn.setVisible(_visible);
mostCurrent._svcampos.getPanel().AddView((View)(_btn.getObject()),_d,_y,Common.PerXToCurrent(100,mostCurrent.activityBA)-2*_d,5*_d);
mostCurrent._svcampos.getPanel().setHeight(_y+7*_d);
return "";
}
public static String  _btnsave_click() throws Exception{
// Only non-empty boxes are included; the text Null is sent as an SQL null, and any other text is
// sent as a string parameter.
String _campos = "";
String _valores = "";
java.util.ArrayList<Object> _args = new java.util.ArrayList<Object>();
for (int _i = 0; _i < mostCurrent._listcampos.getSize(); _i++) {
String _texto = ((EditText) mostCurrent._listtxt.Get(_i)).getText().toString();
if (!_texto.equals("")) {
_campos = _campos+", ["+mostCurrent._listcampos.Get(_i)+"]";
_valores = _valores+", ?";
_args.add(_texto.equals("Null") ? null : _texto);
}
}
// If every box is empty, no statement is sent.
if (_args.size()==0) {
Common.Msgbox("You must fill at least one field","",mostCurrent.activityBA);
return "";
}
_conecta();
try {
// substring(2) removes the leading ", " from each list; for example, filling only columns A and C
// gives "INSERT INTO [T] ([A], [C]) VALUES (?, ?)" with two arguments.
mostCurrent._mssql1.ExecuteNonQuery2("INSERT INTO ["+tables._table+"] ("+_campos.substring(2)+") VALUES ("+_valores.substring(2)+")",_args,true);
} catch (Exception e) {
processBA.setLastException(e);
// The cause's message is shown when there is one; the form stays open so the user can edit and
// retry.
Common.Msgbox(e.getCause() == null ? e.getMessage() : e.getCause().getMessage(),"Error",mostCurrent.activityBA);
return "";
}
Common.ToastMessageShow("Record added",true);
mostCurrent._activity.Finish();
return "";
}
/**
 * Places a label and a text box at the next 9d slot, whose position comes from how many boxes
 * _listtxt already holds, and appends the text box to _listtxt.
 */
public static EditTextWrapper  _campo(String _titulo,boolean _numerico) throws Exception{
int _d = Common.DipToCurrent(10);
int _y = mostCurrent._listtxt.getSize()*9*_d;
int _ancho = Common.PerXToCurrent(100,mostCurrent.activityBA)-2*_d;
LabelWrapper _lbl = new LabelWrapper();
EditTextWrapper _txt = new EditTextWrapper();
_lbl.Initialize(mostCurrent.activityBA,"");
_lbl.setText(_titulo);
_lbl.setTextColor(Colors.Black);
_txt.Initialize(mostCurrent.activityBA,"");
if (_numerico) _txt.setInputType(_txt.INPUT_TYPE_DECIMAL_NUMBERS);
mostCurrent._svcampos.getPanel().AddView((View)(_lbl.getObject()),_d,_y,_ancho,3*_d);
mostCurrent._svcampos.getPanel().AddView((View)(_txt.getObject()),_d,_y+3*_d,_ancho,5*_d);
mostCurrent._listtxt.Add(_txt.getObject());
return _txt;
}
public static String  _conecta() throws Exception{
// For example, server srv, port 1433 and instance inst1 give "srv:1433;instance=inst1"; with an
// empty instance it is just "srv:1433". The database is the one selected on the bases screen.
String _host = main._server+":"+main._port.trim()+(main._instance.equals("") ? "" : ";instance="+main._instance.trim());
mostCurrent._mssql1.setDatabase(_host,bases._database.trim(),main._user.trim(),main._password.trim());
return "";
}
public static String  _formulario() throws Exception{
// The scroll view starts 50 dip from the top, below the area the loaded layout keeps for the
// title, and fills the rest of the screen; _listtxt is initialised empty here so field positions
// count from zero.
int _top = Common.DipToCurrent(50);
mostCurrent._svcampos.Initialize(mostCurrent.activityBA,0);
mostCurrent._activity.AddView((View)(mostCurrent._svcampos.getObject()),0,_top,Common.PerXToCurrent(100,mostCurrent.activityBA),Common.PerYToCurrent(100,mostCurrent.activityBA)-_top);
mostCurrent._listtxt.Initialize();
return "";
}
public static String  _globals() throws Exception{
// Creates the wrappers that activity_create and the other subs use; afterFirstLayout runs this
// before activity_create.
mostCurrent._lbltitulo = new LabelWrapper();
mostCurrent._svcampos = new ScrollViewWrapper();
mostCurrent._listtxt = new List();
mostCurrent._listcampos = new List();
mostCurrent._mssql1 = new brarera.conexion.MSSQL.MSSQL();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
