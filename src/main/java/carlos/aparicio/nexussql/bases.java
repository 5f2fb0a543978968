/*
 * Lists the databases on the configured server and lets the user pick one. After the first layout
 * is measured, activity_create connects to master using the settings in main, fetches the database
 * list into _lresult, and _cargabases draws one tappable row per name, filtered by the search
 * text. Tapping a row stores the name in the static _database, which the following screens read,
 * and then starts the tables activity. The lifecycle code sends Android callbacks to these subs
 * through processBA, and globals() always runs before activity_create so the wrappers already
 * exist.
 */
package carlos.aparicio.nexussql;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.ref.WeakReference;

/**
 * Only one instance is kept live: mostCurrent tracks the resumed instance, and the static subs
 * reach the views through it.
 */
public class bases extends Activity implements B4AActivity{
	public static bases mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create has been raised in this process; it controls
	 * whether processBA is built and what firstTime activity_create receives.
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
     * Holds an instance that was paused but not finishing, so that the next onCreate can finish
     * it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Caches whether activity_keypress exists; null means it has not been checked yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // processBA and the device scale are created once per process, by the first instance.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.bases");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
               BA.LogInfo("Killing previous instance (bases).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		if (!includeTitle) {
        	// requestFeature is only allowed before setContentView, which is why it comes first.
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
		mostCurrent = this;
        // No activity BA is shared until afterFirstLayout builds the one for this instance.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll is given to startFromActivity and is also posted here after 5 ms when
        // that call returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms while the layout width is still 0, then fixes the measured size
	 * into the layout params and runs afterFirstLayout exactly once for the current instance.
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
	 * Order matters: the activity BA and wrapper come first, then the process globals and globals,
	 * then activity_create, then activity_resume if this instance is still current.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.bases");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids are reset so this activity's views are numbered from zero.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "carlos.aparicio.nexussql.bases", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // main's fields must be ready before activity_create reads the server settings.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (bases) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may leave a different instance current; in that case this one gets no
		// resume event.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (bases) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt through reflection so that items added
        // while creating show up.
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
            // Enables the home button only if a handler sub exists; reflection errors are only
            // printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
            // A hook that returns true takes over menu creation completely.
            if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
                return true;
		// With no collected items the method returns false, so no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem mi : menuItems) {
			android.view.MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null) 
				menuItem.setIcon(mi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (mi.addToBar) {
				        // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each click raises the lower-cased event name plus _click, with the item title as
			// sender.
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
		return bases.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, back is consumed immediately and activity_keypress runs later
			// from the handler queue; other keys run inline.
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
			// null or true from activity_keypress consumes the key; false on back finishes this
			// activity; false on other keys falls through to the default.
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
			// activity_keyup consumes the event unless it returns false.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Nothing is raised if the pause comes before afterFirstLayout has created _activity.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (bases) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // With mostCurrent null, runnables still pending for this instance do nothing.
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
        	// activity_resume is delivered later from the handler queue instead of inside
        	// onResume.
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
			// Runs only if the posting instance is still current, so stale resume messages are
			// dropped.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (bases) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The result is passed to processBA, then to any hook with only the request and result
		// codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public static void initializeProcessGlobals() {
        try {
            // Loads the process globals from the main class by reflection; failures are rethrown
            // as RuntimeException.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Static so it outlives this activity: _lblbase_click sets it to the tapped database name, and the
 * insert screen's connection reads it as bases._database.
 */
public static String _database = "";
public anywheresoftware.b4a.objects.PanelWrapper _paneltitulo = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltitulo = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtbuscar = null;
public anywheresoftware.b4a.objects.ButtonWrapper _lupa = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelbases = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _svbases = null;
public brarera.conexion.MSSQL.MSSQL _mssql1 = null;
public anywheresoftware.b4a.objects.collections.List _lresult = null;
public carlos.aparicio.nexussql.main _main = null;
public carlos.aparicio.nexussql.tables _tables = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loads the layout, sets the title from main's description, and connects to the master database so
// the list of databases can be read.
mostCurrent._activity.LoadLayout("bases",mostCurrent.activityBA);
mostCurrent._lbltitulo.setText(mostCurrent._main._description.trim());
mostCurrent._paneltitulo.SendToBack();
// An empty instance gives a host like "srv:1433"; otherwise ";instance=" and the trimmed name are
// appended.
if ((mostCurrent._main._instance).equals("")) { 
mostCurrent._mssql1.setDatabase(mostCurrent._main._server.trim()+":"+mostCurrent._main._port.trim(),"master",mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._main._server.trim()+":"+mostCurrent._main._port.trim()+";instance="+mostCurrent._main._instance.trim(),"master",mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 };
// BaseList's result is wrapped in _lresult; if it is not initialised afterwards, a toast is shown
// and the activity finishes before any views are built.
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.BaseList()));
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (mostCurrent._lresult.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
if (true) return "";
 };
// The scroll view fills _panelbases at its current size, with a transparent inner panel so the
// panel behind it shows through.
mostCurrent._svbases.Initialize(mostCurrent.activityBA,(int) (0));
mostCurrent._panelbases.AddView((android.view.View)(mostCurrent._svbases.getObject()),(int) (0),(int) (0),mostCurrent._panelbases.getWidth(),mostCurrent._panelbases.getHeight());
mostCurrent._svbases.getPanel().setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_cargabases("");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Rebuilds the list from scratch each time: all old rows are removed, then each entry of _lresult
 * whose name passes the filter becomes a label. An empty filter keeps every entry.
 */
public static String  _cargabases(String _filtro) throws Exception{
int _y = 0;
int _row = 0;
String _nombre = "";
anywheresoftware.b4a.objects.collections.List _c2 = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
mostCurrent._svbases.getPanel().RemoveAllViews();
_c2 = new anywheresoftware.b4a.objects.collections.List();
_row = (int) (0);
{
final int step8 = 1;
// The loop starts at index 1, so the first entry of _lresult is never drawn.
final int limit8 = (int) (mostCurrent._lresult.getSize()-1);
_y = (int) (1) ;
for (;_y <= limit8 ;_y = _y + step8 ) {
// Each entry is a list whose first element is the database name.
_c2.setObject((java.util.List)(mostCurrent._lresult.Get(_y)));
_nombre = BA.ObjectToString(_c2.Get((int) (0)));
// The match is case-insensitive and by substring; for example, the filter "PRO" keeps both "prod"
// and "Reproducer".
if ((_filtro).equals("") || _nombre.toLowerCase().contains(_filtro.toLowerCase())) { 
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl.Initialize(mostCurrent.activityBA,"LblBase");
_lbl.setText(_nombre);
// The tag holds the name so the click handler can read it back from the sender.
_lbl.setTag((Object)(_nombre));
_lbl.setTextSize((float) (16));
_lbl.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lbl.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
// _row counts only the rows shown, so the light gray shading stays on every other visible row even
// after filtering.
if (_row%2==0) { 
_lbl.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (50),(int) (192),(int) (192),(int) (192)));};
// Rows are 40 dip tall and start every 42 dip, with a 10 dip margin on each side of the panel
// width; row 2 starts at 84 dip.
mostCurrent._svbases.getPanel().AddView((android.view.View)(_lbl.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),(int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (42))*_row),(int) (mostCurrent._panelbases.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
_row = (int) (_row+1);
 };
 }
};
// The panel height is rows times 42 dip; for example, 5 matching rows give 210 dip, and no matches
// give 0.
mostCurrent._svbases.getPanel().setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (42))*_row));
return "";
}
public static String  _globals() throws Exception{
// Creates the wrappers that activity_create uses; afterFirstLayout runs this first.
mostCurrent._paneltitulo = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lbltitulo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtbuscar = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lupa = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._panelbases = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._svbases = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._mssql1 = new brarera.conexion.MSSQL.MSSQL();
mostCurrent._lresult = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public static String  _lblbase_click() throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
// The sender is the tapped label, and its tag holds the database name set in _cargabases.
_lbl.setObject((android.widget.TextView)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
_database = BA.ObjectToString(_lbl.getTag());
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Loading tables...");
// A progress dialog is shown before the tables activity starts, and it stays up until another
// screen hides it.
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._tables.getObject()));
return "";
}
public static String  _lupa_click() throws Exception{
// The search text is trimmed before filtering, so text made only of spaces shows every database.
_cargabases(mostCurrent._txtbuscar.getText().trim());
return "";
}
public static String  _process_globals() throws Exception{
// Resets the chosen database name to empty.
_database = "";
return "";
}
}
