/*
 * Shows the rows of one remote database table as a scrollable grid of labels, with an optional
 * editable query box, and lets the user pick columns, change the row limit, save and load queries,
 * and open other screens for a single record, a new record or a table script. Android creates the
 * activity, onCreate polls with WaitForLayout until the root layout has a size, and
 * afterFirstLayout then runs the globals subs and raises activity_create, which leads to
 * _revisacampos, then _inicializa, then _tablesfalse or _tablestrue. The static event subs reach
 * per-screen state through mostCurrent, which is set on create and resume and cleared on pause.
 * The public static lists (_cabecera, _registro, _clavescabecera, _fieldstype) and _accion are
 * filled by the label click handlers just before the record screen is started.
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
 * Android may destroy and recreate this activity, so state that must outlive one instance
 * (processBA, isFirst, previousOne and the public static fields further down) is kept in static
 * fields, and per-instance state is reached through mostCurrent.
 */
public class detailtable extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; every static event sub below
	 * dereferences it, so those subs only work while an instance is in the foreground.
	 */
	public static detailtable mostCurrent;
	/**
	 * Stops WaitForLayout from running afterFirstLayout a second time once the first layout has
	 * been handled; onCreate resets it to false for each new instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first afterFirstLayout finishes; it decides whether onCreate builds processBA
	 * and is passed to activity_create as its first-time flag.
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
     * Weak reference to an instance that paused without finishing; a later onCreate finishes it so
     * only one instance stays alive, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Tri-state cache: null means the activity_keypress lookup has not run yet, after which the
     * Boolean result is reused on every key press.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only the first creation in the process builds processBA and records the device density;
        // later creations reuse that object and instead close any older instance still alive.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.detailtable");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			// The p != this test keeps the new instance from finishing itself when the weak
			// reference points back to it.
			if (p != null && p != this) {
               BA.LogInfo("Killing previous instance (detailtable).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		// includeTitle is a constant false, so the title bar is always removed; Android requires
		// requestFeature before setContentView, which is why this precedes the layout setup.
		if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
		mostCurrent = this;
        // Drops the activity-level BA reference until afterFirstLayout creates a new one for this
        // instance.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
        afterFirstLayout = false;
        // startFromActivity receives the poller and returns a flag; the 5 ms post happens only
        // when it returns true, otherwise this method posts nothing itself.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout reports a non-zero width, then copies the measured
	 * size into the layout params and hands control to afterFirstLayout exactly once per instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// Stops polling if the first layout was already handled or if the activity paused in
			// the meantime, which sets mostCurrent to null.
			if (afterFirstLayout || mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Replaces whatever size mode the layout params had with the measured pixel size, so
			// later percent-of-screen placements use a fixed size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and wrapper, runs the process and activity globals, raises
	 * activity_create and then activity_resume; it returns early if another instance became
	 * current while layout was pending.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.detailtable");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering for the views that this instance's layout and code will add.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode two extra events are raised and the activity wrapper is reinitialised
        // before the usual create sequence continues.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "carlos.aparicio.nexussql.detailtable", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run before activity globals, and both run before activity_create,
        // because _revisacampos reads the lists and query strings that _globals builds.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (detailtable) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first create so later instances skip building processBA and receive
		// false as their first-time flag.
		isFirst = false;
		// activity_create can finish or replace this instance, so the resume event is only raised
		// if it is still the current one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (detailtable) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists only from API 11, so it is called by reflection there to
        // rebuild the options menu from items added during create; any failure is only printed.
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
		// The list is created on the first added item, so a screen that never adds items keeps it
		// null and onCreateOptionsMenu returns false.
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button when an activity_actionbarhomeclick sub exists, lets the
	 * oncreateoptionsmenu hook take over when it returns true, and otherwise adds each collected
	 * item with its icon and click listener.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
            if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
                return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem mi : menuItems) {
			android.view.MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null) 
				menuItem.setIcon(mi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (mi.addToBar) {
				        // The value 1 passed by reflection is MenuItem.SHOW_AS_ACTION_IF_ROOM, so
				        // items marked addToBar go on the action bar when there is space.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with BA.cul, so an item named "Save" raises
			// "save_click".
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only the home button is handled here; any other item goes to the default handling, since
    // normal items already have their own click listener.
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
    // Always returns true so the menu is shown whatever the hook does.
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
    /**
     * The focus event is raised only when a matching sub exists, avoiding an event dispatch for
     * every focus change.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Holds one item's lower-cased event name and raises "<name>_click" with the item title as
	 * sender; it always reports the click as handled.
	 */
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
    /**
     * Returns the class object that StartActivity and the action bar setup use to refer to this
     * screen.
     */
    public static Class<?> getObject() {
		return detailtable.class;
	}
	/**
	 * With an activity_keypress sub present, the Back key on API 18 and later is consumed at once
	 * and handled in a later handler turn; other keys are handled inline and go to the default
	 * handling only when the sub returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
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
	/**
	 * Runs activity_keypress for one key code, either posted later (run uses kc) or inline through
	 * runDirectly.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result means the sub consumed the key. For example, a sub returning
			// false for Back finishes the activity, while false for a volume key returns false so
			// onKeyDown passes it on.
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
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the one that started
		// the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (detailtable) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // From here until the next onResume, static subs that touch mostCurrent would fail, so
        // pause handling above runs first.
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
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Posted resume event that is dropped when the instance it was made for is no longer
     * mostCurrent, for example when the activity paused again before the handler ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (detailtable) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The BA object receives the result first; the hook then gets only the request and result
		// codes, not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Raises the "globals" event, which runs _globals below to build this screen's fresh
		// per-instance state.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public static void initializeProcessGlobals() {
        try {
            // Finds the main class of the application package by name and calls its
            // initializeProcessGlobals by reflection; any failure is rethrown as an unchecked
            // RuntimeException, so a missing method stops the create sequence.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Header row (column names) of the record the user clicked, set by the label click handlers before
 * the record screen starts.
 */
public static List _cabecera = null;
/**
 * Data row of the clicked record, index-aligned with _cabecera.
 */
public static List _registro = null;
/**
 * One "S" or "N" per header column, "S" when the column appears in the table's constraint columns.
 */
public static List _clavescabecera = null;
/**
 * One "N" or "L" per table column, in the order the column metadata query returns them.
 */
public static List _fieldstype = null;
/**
 * True when at least one entry of _clavescabecera is "S".
 */
public static boolean _tieneclaves = false;
/**
 * "V" when a record is opened by a short click and "M" when opened by a long click.
 */
public static String _accion = "";
/**
 * Column part of the unmodified query; set to "*" by _process_globals and compared against in the
 * add and edit checks.
 */
public static String _fieldsoriginal = "";
public static anywheresoftware.b4a.objects.Accessibility _access = null;
public anywheresoftware.b4a.phone.Phone _p = null;
public njdude.compact.actionbar.compactactionbar _actionbar = null;
public static boolean _edit = false;
public anywheresoftware.b4a.objects.PanelWrapper _paneltitulo = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltitulo = null;
/**
 * Row limit clause, "TOP 100" by default, "TOP n" after a user entry and empty when the user
 * clears the limit.
 */
public static String _cantidad = "";
public static String _fields = "";
/**
 * One-row query used only to read the column names; for a table named Orders it is "SELECT TOP 1 *
 * FROM Orders".
 */
public static String _consultacorta = "";
/**
 * Query that the grid shows; rebuilt from _cantidad, _fields and the table by the menu, or
 * replaced by the editor text on Run Query.
 */
public static String _consulta = "";
public brarera.conexion.MSSQL.MSSQL _mssql1 = null;
/**
 * Result of the last remote query: element 0 is the list of column names and each later element is
 * one row as a list.
 */
public anywheresoftware.b4a.objects.collections.List _lresult = null;
/**
 * Comma-separated list of every column name, filled by _revisacampos, used to recognise an
 * unmodified query with all columns named.
 */
public static String _allcampos = "";
public anywheresoftware.b4a.objects.HorizontalScrollViewWrapper _hsv = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _svrows = null;
/**
 * Column names, index-aligned with _listfieldsboolean, which holds whether each column is
 * currently selected.
 */
public anywheresoftware.b4a.objects.collections.List _listfields = null;
public anywheresoftware.b4a.objects.collections.List _listfieldsboolean = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtconsulta = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnrunquery = null;
public carlos.aparicio.nexussql.main _main = null;
public carlos.aparicio.nexussql.addrecord _addrecord = null;
public carlos.aparicio.nexussql.bases _bases = null;
public carlos.aparicio.nexussql.dsprecord _dsprecord = null;
public carlos.aparicio.nexussql.tables _tables = null;
public carlos.aparicio.nexussql.script _script = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Screen setup starts from the column check, which then builds the grid; firstTime is not used.
_revisacampos();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Closes the action bar menu so it is not left open while the screen is paused.
mostCurrent._actionbar._close();
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _ad_adscreendismissed() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("screen dismissed");
return "";
}
public static String  _ad_failedtoreceivead(String _errorcode) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("failed: "+_errorcode);
return "";
}
public static String  _ad_receivead() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("received");
return "";
}
public static String  _btnrunquery_click() throws Exception{
// The editor text becomes the active query and _inicializa rebuilds the whole screen, which reruns
// that query; a bad query then shows the error toast.
mostCurrent._p.HideKeyboard(mostCurrent._activity);
mostCurrent._consulta = mostCurrent._txtconsulta.getText();
_inicializa();
return "";
}
/**
 * Returns a height in pixels from screen size and orientation: on screens under 6 inches, 32 dip
 * in landscape and 50 dip otherwise; on larger screens, 90 dip in portrait and 50 dip otherwise,
 * so a square screen always gets 50 dip.
 */
public static int  _getaddviewheight() throws Exception{
if (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize()<6) { 
if (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
if (true) return anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32));
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50));
 };
 }else {
if (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)) { 
if (true) return anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90));
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50));
 };
 };
return 0;
}
public static String  _globals() throws Exception{
// Every per-screen view and helper is recreated here, so nothing from a previous instance is
// reused.
mostCurrent._p = new anywheresoftware.b4a.phone.Phone();
mostCurrent._actionbar = new njdude.compact.actionbar.compactactionbar();
// The first display includes the query editor and Run Query button.
_edit = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._paneltitulo = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lbltitulo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._cantidad = "TOP 100";
mostCurrent._fields = "*";
mostCurrent._consultacorta = "SELECT TOP 1 * FROM "+mostCurrent._tables._table;
// With defaults and a table named Orders this gives "SELECT TOP 100 * FROM Orders"; the menu
// rebuilds it the same way after column or limit changes.
mostCurrent._consulta = "SELECT "+mostCurrent._cantidad+" "+mostCurrent._fields+" FROM "+mostCurrent._tables._table;
mostCurrent._mssql1 = new brarera.conexion.MSSQL.MSSQL();
mostCurrent._lresult = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._hsv = new anywheresoftware.b4a.objects.HorizontalScrollViewWrapper();
mostCurrent._svrows = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._listfields = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._listfieldsboolean = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._txtconsulta = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnrunquery = new anywheresoftware.b4a.objects.ButtonWrapper();
// Reset to empty because _revisacampos appends to it.
mostCurrent._allcampos = "";
return "";
}
/**
 * Removes all views, reloads the "detailtable" layout, rebuilds the action bar whose menu events
 * go to Manager_Click, sets the title, adds the menu items for the current mode, and finally runs
 * the query and draws the grid through _tablesfalse or _tablestrue.
 */
public static String  _inicializa() throws Exception{
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("detailtable",mostCurrent.activityBA);
mostCurrent._actionbar._initialize(mostCurrent.activityBA,mostCurrent._activity,detailtable.getObject(),"Manager",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))),anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (0),(int) (20),(int) (20),(int) (20)),anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (0),(int) (160),(int) (160),(int) (160)),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
// The menu is given a second size of 250 dip without the editor and 350 dip with it; edit mode
// adds Save query and Load query, giving seven items instead of five.
if (_edit==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._actionbar._setmenu(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (250)),(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))),anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
 }else {
mostCurrent._actionbar._setmenu(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (350)),(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))),anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
 };
// The title is the connection description, database and table separated by slashes, with the first
// two trimmed.
mostCurrent._lbltitulo.setText(mostCurrent._main._description.trim()+"/"+mostCurrent._bases._database.trim()+"/"+mostCurrent._tables._table);
// The last argument is the tag that Manager_Click receives
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"columns.png")),"Columns",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (1));
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"limite.png")),"Record limit",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (2));
// Item 3 turns the editor on and item 4 turns it off, so only the one that changes the current
// mode is offered.
if (_edit==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"edit.png")),"Show edit",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (3));
 }else {
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"no_edit.png")),"Hide edit",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (4));
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"save.png")),"Save query",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (5));
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"load.png")),"Load query",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (6));
 };
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"add_reg.png")),"Add record",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (7));
mostCurrent._actionbar._addmenuitem((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"edit.png")),"Generate script",anywheresoftware.b4a.keywords.Common.Colors.White,(int) (8));
// Puts the title panel behind the other views that the grid builders add afterwards.
mostCurrent._paneltitulo.SendToBack();
if (_edit==anywheresoftware.b4a.keywords.Common.False) { 
_tablesfalse();
 }else {
_tablestrue();
 };
return "";
}
/**
 * Builds a grid cell whose click events go to the txt1 subs; the tag carries the row index into
 * _lresult, and 0 marks a record-number cell so the click handlers can ignore it.
 */
public static anywheresoftware.b4a.objects.LabelWrapper  _labelcreate(String _textlabel,int _color,int _textcolor,int _tag) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _labelrec = null;
_labelrec = new anywheresoftware.b4a.objects.LabelWrapper();
_labelrec.Initialize(mostCurrent.activityBA,"txt1");
_labelrec.setText(_textlabel);
_labelrec.setColor(_color);
_labelrec.setTextColor(_textcolor);
_labelrec.setTag((Object)(_tag));
_labelrec.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
if (true) return _labelrec;
return null;
}
/**
 * Returns the first a characters, clamping a to the string length. For "id,name," with a = 7 it
 * returns "id,name"; with a = 20 it returns the whole string. A negative a makes substring throw.
 */
public static String  _leftstr(String _txt1,long _a) throws Exception{
long _long1 = 0L;
_long1 = 0L;
if (_a>_txt1.length()) { 
_long1 = _txt1.length();
 }else {
_long1 = _a;
 };
if (true) return _txt1.substring((int) (0),(int) (_long1));
return "";
}
/**
 * Handles the action bar menu. The item id chooses the action: 1 columns, 2 record limit, 3 show
 * edit, 4 hide edit, 5 save query, 6 load query, 7 add record, 8 generate script.
 */
public static String  _manager_click(String _itemtitle,Object _itemid) throws Exception{
anywheresoftware.b4a.objects.collections.Map _mcampos = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _listboolean = null;
String _txtselecttest = "";
int _result = 0;
anywheresoftware.b4a.agraham.dialogs.InputDialog _inputlimit = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _c1 = null;
int _row = 0;
anywheresoftware.b4a.objects.collections.List _lista = null;
anywheresoftware.b4a.objects.collections.List _lista2 = null;
int _s = 0;
String _query = "";
String _test1 = "";
String _test2 = "";
// Columns
if ((_itemid).equals((Object)(1))) { 
// The map pairs each column name with its current selected flag, and InputMap shows it as a list
// of check boxes that writes the user's choices back into the map.
_mcampos = new anywheresoftware.b4a.objects.collections.Map();
_mcampos.Initialize();
{
final int step6 = 1;
final int limit6 = (int) (mostCurrent._listfields.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_mcampos.Put(mostCurrent._listfields.Get(_i),mostCurrent._listfieldsboolean.Get(_i));
 }
};
_listboolean = new anywheresoftware.b4a.objects.collections.List();
_listboolean.Initialize();
_txtselecttest = "";
anywheresoftware.b4a.keywords.Common.InputMap(_mcampos,"Select columns",mostCurrent.activityBA);
{
final int step12 = 1;
final int limit12 = (int) (_mcampos.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit12 ;_i = _i + step12 ) {
// The new flags are gathered in map order while the checked names are joined with trailing commas.
_listboolean.Add(_mcampos.GetValueAt(_i));
if ((_mcampos.GetValueAt(_i)).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
_txtselecttest = _txtselecttest+BA.ObjectToString(_mcampos.GetKeyAt(_i))+",";};
 }
};
// For columns id, name and city with name unchecked, the text is "id,city," and _leftstr drops the
// trailing comma to give "id,city". Nothing checked leaves every setting unchanged and shows a
// message.
if ((_txtselecttest).equals("") == false) { 
mostCurrent._fields = _leftstr(_txtselecttest,(long) (_txtselecttest.length()-1));
mostCurrent._listfieldsboolean.Clear();
mostCurrent._listfieldsboolean = _listboolean;
// Only the query text changes here; the grid is redrawn when the user presses Run Query.
mostCurrent._consulta = "SELECT "+mostCurrent._cantidad+" "+mostCurrent._fields+" FROM "+mostCurrent._tables._table;
mostCurrent._txtconsulta.setText(mostCurrent._consulta);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("You must select at least one field","",mostCurrent.activityBA);
 };
 }else 
{ // Record limit
if ((_itemid).equals((Object)(2))) { 
_inputlimit = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
// The dialog shows the bare number, so "TOP 100" appears as "100"; entering 50 gives "TOP 50", and
// an empty entry removes the limit.
_inputlimit.setInput(mostCurrent._cantidad.replace("TOP ",""));
_inputlimit.setInputType(_inputlimit.INPUT_TYPE_NUMBERS);
_result = _inputlimit.Show("","Record limit switch.","Ok","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
if ((_inputlimit.getInput()).equals("") == false) { 
mostCurrent._cantidad = "TOP "+_inputlimit.getInput();
 }else {
mostCurrent._cantidad = "";
 };
// An empty limit gives "SELECT  * FROM Orders" with two spaces, which the add and edit checks
// build the same way, so they still match.
mostCurrent._consulta = "SELECT "+mostCurrent._cantidad+" "+mostCurrent._fields+" FROM "+mostCurrent._tables._table;
mostCurrent._txtconsulta.setText(mostCurrent._consulta);
 };
 }else 
{ // Show edit
if ((_itemid).equals((Object)(3))) { 
// Both edit toggles bring the title panel and action bar to the front and then rebuild the whole
// screen in the other mode.
_edit = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._paneltitulo.BringToFront();
mostCurrent._actionbar._bringtofront();
_inicializa();
 }else 
{ // Hide edit
if ((_itemid).equals((Object)(4))) { 
_edit = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._paneltitulo.BringToFront();
mostCurrent._actionbar._bringtofront();
_inicializa();
 }else 
{ // Save query
if ((_itemid).equals((Object)(5))) { 
_inputlimit = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
_inputlimit.setInput("");
_inputlimit.setInputType(_inputlimit.INPUT_TYPE_TEXT);
_result = _inputlimit.Show("","Enter description.","Ok","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
if ((_inputlimit.getInput()).equals("") == false) { 
_c1 = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Coalesce turns the maximum of an empty querys table into 0, so the first saved query gets id 1
// and each later one the maximum plus one.
_c1.setObject((android.database.Cursor)(mostCurrent._main._sql1.ExecQuery("SELECT Coalesce(Max(id_query), 0) + 1 as id_query FROM querys")));
_row = (int) (0);
if (_c1.getRowCount()>0) { 
_c1.setPosition((int) (0));
// The id is read as text and parsed through a double before becoming an int.
_row = (int)(Double.parseDouble(_c1.GetString("id_query")));
 };
_c1.Close();
// The server id and new query id are placed into the SQL text as numbers, while the description,
// database name and editor text are bound as parameters; description and query are stored
// upper-cased.
mostCurrent._main._sql1.ExecNonQuery2("INSERT INTO querys (id_query, description, id_server, database, query) VALUES"+"("+BA.NumberToString(_row)+", ?, "+BA.NumberToString(mostCurrent._main._id_server)+", ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_inputlimit.getInput().toUpperCase(),mostCurrent._bases._database,mostCurrent._txtconsulta.getText().toUpperCase()}));
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("You must enter Description","",mostCurrent.activityBA);
 };
 };
 }else 
{ // Load query
if ((_itemid).equals((Object)(6))) { 
_lista = new anywheresoftware.b4a.objects.collections.List();
_lista.Initialize();
_lista2 = new anywheresoftware.b4a.objects.collections.List();
_lista2.Initialize();
_c1 = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Lists only the queries saved for the current server id and database name, with descriptions and
// query texts kept in two index-aligned lists.
_c1.setObject((android.database.Cursor)(mostCurrent._main._sql1.ExecQuery2("SELECT description,query FROM querys WHERE "+"id_server="+BA.NumberToString(mostCurrent._main._id_server)+" AND "+"database=?",new String[] {mostCurrent._bases._database})));
{
final int step74 = 1;
final int limit74 = (int) (_c1.getRowCount()-1);
_s = (int) (0) ;
for (;_s <= limit74 ;_s = _s + step74 ) {
_c1.setPosition(_s);
_lista.Add((Object)(_c1.GetString("description").trim()));
_lista2.Add((Object)(_c1.GetString("query").trim()));
 }
};
_c1.Close();
_query = "";
_query = BA.NumberToString(anywheresoftware.b4a.keywords.Common.InputList(_lista,"Querys",(int)(Double.parseDouble("-1")),mostCurrent.activityBA));
// InputList returns the chosen index or a negative value when the dialog is cancelled, so only a
// real choice copies the query text into the editor; the grid changes only after Run Query.
if ((double)(Double.parseDouble(_query))>=0) { 
mostCurrent._txtconsulta.setText(_lista2.Get((int)(Double.parseDouble(_query))));
 };
 }else 
{ // Add record, only allowed on the unmodified table query
if ((_itemid).equals((Object)(7))) { 
// The active query must match, ignoring case, either the default column form or the all-columns
// form; for TOP 100 on Orders these are "select top 100 * from orders" and "select top 100 id,name
// from orders".
_test1 = "SELECT "+mostCurrent._cantidad+" "+mostCurrent._fieldsoriginal+" FROM "+mostCurrent._tables._table;
_test2 = "SELECT "+mostCurrent._cantidad+" "+mostCurrent._allcampos+" FROM "+mostCurrent._tables._table;
if (mostCurrent._consulta.toLowerCase().equals(_test1.toLowerCase()) == false && mostCurrent._consulta.toLowerCase().equals(_test2.toLowerCase()) == false) { 
anywheresoftware.b4a.keywords.Common.Msgbox("You can only add records to the original query","",mostCurrent.activityBA);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Loading structure....");
// The progress dialog shown here stays up while the add-record screen starts.
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._addrecord.getObject()));
 }else 
{ // Generate script
if ((_itemid).equals((Object)(8))) { 
// Tells the script screen to produce a table script before it is started.
mostCurrent._main._tiposcript = "Table";
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Generating script table...");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._script.getObject()));
 }}}}}}}}
;
return "";
}
/**
 * Runs once per process and creates the shared lists used to pass a clicked record to the record
 * screen.
 */
public static String  _process_globals() throws Exception{
_cabecera = new anywheresoftware.b4a.objects.collections.List();
_registro = new anywheresoftware.b4a.objects.collections.List();
_clavescabecera = new anywheresoftware.b4a.objects.collections.List();
_fieldstype = new anywheresoftware.b4a.objects.collections.List();
_tieneclaves = anywheresoftware.b4a.keywords.Common.False;
_accion = "";
_fieldsoriginal = "*";
_access = new anywheresoftware.b4a.objects.Accessibility();
return "";
}
/**
 * When the user's font scale is above 1, divides each TextView's text size by it and rounds to a
 * whole number, so the fixed-size grid cells keep their size. For size 18 and scale 1.3, 18 / 1.3
 * = 13.85, formatted as "14".
 */
public static String  _resetuserfontscale() throws Exception{
anywheresoftware.b4a.objects.ConcreteViewWrapper _v = null;
BA.IterableList _l = null;
int _i = 0;
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
_v = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_l = mostCurrent._activity.GetAllViewsRecursive();
_i = 0;
if (_access.GetUserFontScale()>1) { 
{
final int step3 = 1;
final int limit3 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_v.setObject((android.view.View)(_l.Get(_i)));
if (_v.getObjectOrNull() instanceof android.widget.TextView) {
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl.setObject((android.widget.TextView)(_v.getObject()));
// NumberFormat2 with one minimum integer digit, no fraction digits and no grouping gives a plain
// rounded integer string that parseDouble can read back.
_lbl.setTextSize((float) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(_lbl.getTextSize()/(double)_access.GetUserFontScale(),(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False))));
 }else if(_v.getObjectOrNull() instanceof android.widget.Button) {
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
_btn.setObject((android.widget.Button)(_v.getObject()));
_btn.setTextSize((float) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(_btn.getTextSize()/(double)_access.GetUserFontScale(),(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False))));
 };
 }
};
 };
return "";
}
/**
 * Connects to the remote database, runs the one-row query to learn the column names, marks every
 * column selected, builds the all-columns list and then builds the screen; a failed query shows a
 * toast and finishes the activity.
 */
public static String  _revisacampos() throws Exception{
boolean _result0 = false;
anywheresoftware.b4a.objects.collections.List _c1 = null;
int _s = 0;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Validating structure...");
// The double DoEvents lets the progress dialog draw before the blocking query runs.
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.DoEvents();
// Both column lists are cleared so a repeated check starts from nothing.
mostCurrent._listfields.Initialize();
mostCurrent._listfields.Clear();
mostCurrent._listfieldsboolean.Initialize();
mostCurrent._listfieldsboolean.Clear();
// Without an instance name the host string is "server:port"; with one it becomes
// "server:port;instance=name", for example "srv:5000;instance=DATA".
if ((mostCurrent._main._instance).equals("")) { 
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim()+";instance="+mostCurrent._main._instance.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 };
_result0 = anywheresoftware.b4a.keywords.Common.True;
try { 
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query(mostCurrent._consultacorta)));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
_result0 = anywheresoftware.b4a.keywords.Common.False;
 };
if (_result0==anywheresoftware.b4a.keywords.Common.True) { 
// An uninitialised result shows a message and returns before _inicializa runs.
if (mostCurrent._lresult.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Records Not Found","Warning",mostCurrent.activityBA);
if (true) return "";
 };
// The first row of the result holds the column names
_c1 = new anywheresoftware.b4a.objects.collections.List();
// The first element of the result holds the column names.
_c1.setObject((java.util.List)(mostCurrent._lresult.Get((int) (0))));
{
final int step25 = 1;
final int limit25 = (int) (_c1.getSize()-1);
_s = (int) (0) ;
for (;_s <= limit25 ;_s = _s + step25 ) {
mostCurrent._listfields.Add(_c1.Get(_s));
mostCurrent._listfieldsboolean.Add((Object)(anywheresoftware.b4a.keywords.Common.True));
mostCurrent._allcampos = mostCurrent._allcampos+BA.ObjectToString(_c1.Get(_s))+",";
 }
};
// Drops the trailing comma: "id,name," becomes "id,name". An empty list makes the length argument
// -1.
mostCurrent._allcampos = _leftstr(mostCurrent._allcampos,(long) (mostCurrent._allcampos.length()-1));
_inicializa();
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
/**
 * Grid without the editor: reruns the active query and lays out a horizontal scroller below the 50
 * dip action bar, with a header row and one 40 dip row per record; each column is 150 dip wide
 * after a 50 dip record-number column.
 */
public static String  _tablesfalse() throws Exception{
boolean _result0 = false;
int _colores = 0;
int _row = 0;
int _columnas = 0;
anywheresoftware.b4a.objects.collections.List _c2 = null;
int _x = 0;
int _y = 0;
int _color = 0;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Loading data table...");
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.DoEvents();
// Each grid build reconnects with the current server, port, instance, database, user and password
// before querying.
if ((mostCurrent._main._instance).equals("")) { 
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim()+";instance="+mostCurrent._main._instance.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 };
_result0 = anywheresoftware.b4a.keywords.Common.True;
try { 
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query(mostCurrent._consulta)));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_result0 = anywheresoftware.b4a.keywords.Common.False;
// While tables._inicio is set the failure counts as a connection problem and the screen closes;
// once a load has succeeded, failures count as query errors and the user may edit the query.
if (mostCurrent._tables._inicio==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error in the query, edit and try again",anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
 };
 };
if (_result0==anywheresoftware.b4a.keywords.Common.True) { 
_colores = anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (50),(int) (192),(int) (192),(int) (192));
// Cleared after the first successful query so later failures are reported as query errors instead
// of closing the screen.
mostCurrent._tables._inicio = anywheresoftware.b4a.keywords.Common.False;
if (mostCurrent._lresult.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Records Not Found","Warning",mostCurrent.activityBA);
if (true) return "";
 };
// The count includes the header row, so 10 records give 11 and the row area is sized for all 11.
_row = mostCurrent._lresult.getSize();
_c2 = new anywheresoftware.b4a.objects.collections.List();
_c2.setObject((java.util.List)(mostCurrent._lresult.Get((int) (0))));
_columnas = _c2.getSize();
// Width is 150 dip per column plus 50 dip for the record column; 4 columns give 4 × 150 + 50 = 650
// dip.
mostCurrent._hsv.Initialize(mostCurrent.activityBA,(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_columnas)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),BA.NumberToString(0));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._hsv.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._svrows.Initialize(mostCurrent.activityBA,(int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))*_row));
// The row scroller sits 40 dip down, under the header labels, and fills the rest of the screen
// height.
mostCurrent._hsv.getPanel().AddView((android.view.View)(mostCurrent._svrows.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_columnas)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))));
// Header cells are 1 dip smaller than their 50 or 150 by 40 dip slots, leaving a gap between
// neighbouring cells.
mostCurrent._hsv.getPanel().AddView((android.view.View)(_titlecreate("Rec",anywheresoftware.b4a.keywords.Common.Colors.LightGray,anywheresoftware.b4a.keywords.Common.Colors.Black).getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (49)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
{
final int step52 = 1;
final int limit52 = (int) (_columnas-1);
_x = (int) (0) ;
for (;_x <= limit52 ;_x = _x + step52 ) {
mostCurrent._hsv.getPanel().AddView((android.view.View)(_titlecreate(BA.ObjectToString(_c2.Get(_x)),anywheresoftware.b4a.keywords.Common.Colors.LightGray,anywheresoftware.b4a.keywords.Common.Colors.Black).getObject()),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_x)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (149)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
 }
};
{
final int step54 = 1;
final int limit54 = (int) (mostCurrent._lresult.getSize()-1);
_y = (int) (1) ;
// Starts at 1 to skip the header row; row y is drawn at 40 × (y - 1) dip, so row 1 is at 0 and row
// 3 at 80 dip.
for (;_y <= limit54 ;_y = _y + step54 ) {
_color = 0;
// Alternate row shading
if (_y%2==0) { 
_color = _colores;}
else {
_color = 0;};
_c2.setObject((java.util.List)(mostCurrent._lresult.Get(_y)));
// The record-number cell is tagged 0 so clicks on it are ignored.
mostCurrent._svrows.getPanel().AddView((android.view.View)(_labelcreate(BA.NumberToString(_y),_color,anywheresoftware.b4a.keywords.Common.Colors.Black,0).getObject()),(int) (0),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))*_y)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (49)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
{
final int step59 = 1;
final int limit59 = (int) (_columnas-1);
_x = (int) (0) ;
for (;_x <= limit59 ;_x = _x + step59 ) {
// Each data cell is tagged with its row index y, which the click handlers use to fetch that row
// from a fresh run of the query.
mostCurrent._svrows.getPanel().AddView((android.view.View)(_labelcreate(BA.ObjectToString(_c2.Get(_x)),_color,anywheresoftware.b4a.keywords.Common.Colors.Black,_y).getObject()),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_x)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))*_y)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (149)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
 }
};
 }
};
// Sends the grid and the button behind and brings the action bar forward so its menu draws above
// the grid.
mostCurrent._hsv.SendToBack();
mostCurrent._btnrunquery.SendToBack();
mostCurrent._actionbar._bringtofront();
// Only the header row came back
if (_row==1) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Records Not Found",anywheresoftware.b4a.keywords.Common.True);
 };
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// Runs after the grid is built so the new labels are rescaled as well.
_resetuserfontscale();
return "";
}
/**
 * Grid with the editor: adds a multi-line query box 55 dip from the top and 120 dip high, a
 * centred Run Query button at 180 dip, then runs the query and draws the same grid as
 * _tablesfalse, starting 240 dip from the top.
 */
public static String  _tablestrue() throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _cdtxt = null;
anywheresoftware.b4a.objects.drawable.StateListDrawable _statelist = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cdbtn = null;
boolean _result0 = false;
int _colores = 0;
int _row = 0;
int _columnas = 0;
anywheresoftware.b4a.objects.collections.List _c2 = null;
int _x = 0;
int _y = 0;
int _color = 0;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Loading data table...");
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.DoEvents();
_cdtxt = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// Light grey fill with 5-pixel rounded corners for the query box.
_cdtxt.Initialize(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (245)),(int) (5));
// The box is recreated on every rebuild and loaded with the active query, so text edited but not
// yet run is replaced by _consulta.
mostCurrent._txtconsulta.Initialize(mostCurrent.activityBA,"TxtConsulta");
mostCurrent._txtconsulta.setInputType(mostCurrent._txtconsulta.INPUT_TYPE_TEXT);
mostCurrent._txtconsulta.setHint("");
mostCurrent._txtconsulta.setText(mostCurrent._consulta);
mostCurrent._txtconsulta.setSingleLine(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._txtconsulta.setBackground((android.graphics.drawable.Drawable)(_cdtxt.getObject()));
mostCurrent._txtconsulta.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._txtconsulta.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.TOP);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._txtconsulta.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)));
mostCurrent._txtconsulta.RequestFocus();
_cdbtn = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_statelist = new anywheresoftware.b4a.objects.drawable.StateListDrawable();
_statelist.Initialize();
// White button fill with rounded corners and a 1 dip blue border, used for the enabled state.
_cdbtn.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (23),(int) (126),(int) (251)));
_statelist.AddState(_statelist.State_Enabled,(android.graphics.drawable.Drawable)(_cdbtn.getObject()));
mostCurrent._btnrunquery.Initialize(mostCurrent.activityBA,"BtnRunQuery");
mostCurrent._btnrunquery.setText("Run Query");
mostCurrent._btnrunquery.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._btnrunquery.setBackground((android.graphics.drawable.Drawable)(_statelist.getObject()));
// Centred horizontally: on a 360 dip wide screen the button starts at (360 - 150) / 2 = 105 dip.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnrunquery.getObject()),(int) (((anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150)))/(double)2)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (180)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
mostCurrent._txtconsulta.SendToBack();
mostCurrent._actionbar._bringtofront();
if ((mostCurrent._main._instance).equals("")) { 
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim()+";instance="+mostCurrent._main._instance.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 };
_result0 = anywheresoftware.b4a.keywords.Common.True;
try { 
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query(mostCurrent._consulta)));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_result0 = anywheresoftware.b4a.keywords.Common.False;
if (mostCurrent._tables._inicio==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error in the query, edit and try again",anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
 };
 };
if (_result0==anywheresoftware.b4a.keywords.Common.True) { 
_colores = anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (50),(int) (192),(int) (192),(int) (192));
mostCurrent._tables._inicio = anywheresoftware.b4a.keywords.Common.False;
if (mostCurrent._lresult.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Records Not Found","Warning",mostCurrent.activityBA);
if (true) return "";
 };
_row = mostCurrent._lresult.getSize();
_c2 = new anywheresoftware.b4a.objects.collections.List();
_c2.setObject((java.util.List)(mostCurrent._lresult.Get((int) (0))));
_columnas = _c2.getSize();
mostCurrent._hsv.Initialize(mostCurrent.activityBA,(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_columnas)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),BA.NumberToString(0));
// The grid starts at 240 dip, below the editor and the button, and is 100%y minus 230 dip high.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._hsv.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (240)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (230))));
mostCurrent._svrows.Initialize(mostCurrent.activityBA,(int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))*_row));
mostCurrent._hsv.getPanel().AddView((android.view.View)(mostCurrent._svrows.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_columnas)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (230))));
// The record header cell starts 2 dip in here, unlike the 0 used by _tablesfalse.
mostCurrent._hsv.getPanel().AddView((android.view.View)(_titlecreate("Rec",anywheresoftware.b4a.keywords.Common.Colors.LightGray,anywheresoftware.b4a.keywords.Common.Colors.Black).getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (49)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
{
final int step78 = 1;
final int limit78 = (int) (_columnas-1);
_x = (int) (0) ;
for (;_x <= limit78 ;_x = _x + step78 ) {
mostCurrent._hsv.getPanel().AddView((android.view.View)(_titlecreate(BA.ObjectToString(_c2.Get(_x)),anywheresoftware.b4a.keywords.Common.Colors.LightGray,anywheresoftware.b4a.keywords.Common.Colors.Black).getObject()),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_x)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (149)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
 }
};
{
final int step80 = 1;
final int limit80 = (int) (mostCurrent._lresult.getSize()-1);
_y = (int) (1) ;
for (;_y <= limit80 ;_y = _y + step80 ) {
_color = 0;
// Alternate row shading
if (_y%2==0) { 
_color = _colores;}
else {
_color = 0;};
_c2.setObject((java.util.List)(mostCurrent._lresult.Get(_y)));
mostCurrent._svrows.getPanel().AddView((android.view.View)(_labelcreate(BA.NumberToString(_y),_color,anywheresoftware.b4a.keywords.Common.Colors.Black,0).getObject()),(int) (0),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))*_y)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (49)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
{
final int step85 = 1;
final int limit85 = (int) (_columnas-1);
_x = (int) (0) ;
for (;_x <= limit85 ;_x = _x + step85 ) {
mostCurrent._svrows.getPanel().AddView((android.view.View)(_labelcreate(BA.ObjectToString(_c2.Get(_x)),_color,anywheresoftware.b4a.keywords.Common.Colors.Black,_y).getObject()),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))*_x)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))*_y)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (149)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (39)));
 }
};
 }
};
// Only the button and grid are sent back here; the action bar was brought forward earlier in this
// method.
mostCurrent._btnrunquery.SendToBack();
mostCurrent._hsv.SendToBack();
// Only the header row came back
if (_row==1) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Records Not Found",anywheresoftware.b4a.keywords.Common.True);
 };
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_resetuserfontscale();
return "";
}
public static anywheresoftware.b4a.objects.LabelWrapper  _titlecreate(String _textlabel,int _color,int _textcolor) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _labelrec = null;
_labelrec = new anywheresoftware.b4a.objects.LabelWrapper();
_labelrec.Initialize(mostCurrent.activityBA,BA.NumberToString(0));
_labelrec.setText(_textlabel);
_labelrec.setColor(_color);
_labelrec.setTextColor(_textcolor);
_labelrec.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
if (true) return _labelrec;
return null;
}
/**
 * Short click on a grid cell: reruns the active query, takes the clicked row and header, marks key
 * columns and column types from the table metadata, sets _accion to "V" and opens the record
 * screen; record-number cells are ignored.
 */
public static String  _txt1_click() throws Exception{
boolean _result0 = false;
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
int _s = 0;
boolean _result1 = false;
int _z = 0;
String _s1 = "";
int _b = 0;
int _field = 0;
anywheresoftware.b4a.objects.collections.List _campotype = null;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Validating structure...");
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((mostCurrent._main._instance).equals("")) { 
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim()+";instance="+mostCurrent._main._instance.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 };
_result0 = anywheresoftware.b4a.keywords.Common.True;
try { 
// The query is run again because _lresult is overwritten by the metadata queries below, and the
// cell tag is an index into this result.
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query(mostCurrent._consulta)));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
if (mostCurrent._tables._inicio==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error in the query, edit and try again",anywheresoftware.b4a.keywords.Common.True);
 };
_result0 = anywheresoftware.b4a.keywords.Common.False;
if (mostCurrent._tables._inicio==anywheresoftware.b4a.keywords.Common.False) { 
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
 };
 };
if (_result0==anywheresoftware.b4a.keywords.Common.True) { 
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
// The clicked label is read from Sender and its tag picks the row, header being row 0.
_lbl.setObject((android.widget.TextView)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
// Tag 0 marks the record number column, which holds no row to open
if ((_lbl.getTag()).equals((Object)(0))) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (true) return "";
}else {
_cabecera.setObject((java.util.List)(mostCurrent._lresult.Get((int) (0))));
_registro.setObject((java.util.List)(mostCurrent._lresult.Get((int) (BA.ObjectToNumber(_lbl.getTag())))));
 };
try { 
// Lists the columns that take part in the table's constraints; row 0 of the result is the header.
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query("SELECT DISTINCT COLUMN_NAME FROM INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE"+" WHERE TABLE_NAME = '"+mostCurrent._tables._table+"'")));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
_result0 = anywheresoftware.b4a.keywords.Common.False;
 };
_clavescabecera.Initialize();
_clavescabecera.Clear();
if (_result0==anywheresoftware.b4a.keywords.Common.True) { 
// Mark each header column as key ("S") or not ("N")
{
final int step48 = 1;
final int limit48 = (int) (_cabecera.getSize()-1);
_s = (int) (0) ;
for (;_s <= limit48 ;_s = _s + step48 ) {
_result1 = anywheresoftware.b4a.keywords.Common.False;
{
final int step50 = 1;
final int limit50 = (int) (mostCurrent._lresult.getSize()-1);
_z = (int) (1) ;
for (;_z <= limit50 ;_z = _z + step50 ) {
_s1 = BA.ObjectToString(mostCurrent._lresult.Get(_z));
// Each result row prints as a bracketed list, so "[id]" is stripped to "id" before comparing with
// the header name.
if ((_cabecera.Get(_s)).equals((Object)(_s1.replace("[","").replace("]","")))) {
_result1 = anywheresoftware.b4a.keywords.Common.True;};
 }
};
if (_result1==anywheresoftware.b4a.keywords.Common.True) { 
_clavescabecera.Add((Object)("S"));
 }else {
_clavescabecera.Add((Object)("N"));
 };
 }
};
 };
// True as soon as any column is marked "S"; stays false when no constraint columns were found.
_tieneclaves = anywheresoftware.b4a.keywords.Common.False;
{
final int step62 = 1;
final int limit62 = (int) (_clavescabecera.getSize()-1);
_b = (int) (0) ;
for (;_b <= limit62 ;_b = _b + step62 ) {
if ((_clavescabecera.Get(_b)).equals((Object)("S"))) { 
_tieneclaves = anywheresoftware.b4a.keywords.Common.True;};
 }
};
_fieldstype.Initialize();
_fieldstype.Clear();
// Character length is coalesced to 0 for columns without one, and numeric precision to 999999.
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query("SELECT COLUMN_NAME,COALESCE(CHARACTER_MAXIMUM_LENGTH, 0) AS LITERAL,"+"COALESCE(NUMERIC_PRECISION,999999) AS NUMERICO"+" FROM INFORMATION_SCHEMA.COLUMNS "+"WHERE TABLE_NAME = '"+mostCurrent._tables._table+"'")));
// "N" for numeric columns (no character length), "L" for literal ones
{
final int step78 = 1;
final int limit78 = (int) (mostCurrent._lresult.getSize()-1);
_field = (int) (1) ;
for (;_field <= limit78 ;_field = _field + step78 ) {
_campotype = new anywheresoftware.b4a.objects.collections.List();
_campotype.setObject((java.util.List)(mostCurrent._lresult.Get(_field)));
// A varchar(50) column reads "50" and becomes "L"; an int column has no character length, reads
// "0" and becomes "N". Entries start at result row 1, skipping the header.
if ((_campotype.Get((int) (1))).equals((Object)("0"))) { 
_fieldstype.Add((Object)("N"));}
else {
_fieldstype.Add((Object)("L"));};
 }
};
_accion = "V";
// The record screen starts after the shared lists and _accion are filled; the progress dialog is
// hidden right after.
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._dsprecord.getObject()));
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
/**
 * Long click: same flow as _txt1_click but sets _accion to "M", and first refuses unless the
 * active query is the unmodified one, using the same two forms as the add-record check.
 */
public static String  _txt1_longclick() throws Exception{
String _test1 = "";
String _test2 = "";
boolean _result0 = false;
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
int _s = 0;
boolean _result1 = false;
int _z = 0;
String _s1 = "";
int _b = 0;
int _field = 0;
anywheresoftware.b4a.objects.collections.List _campotype = null;
// Editing is only allowed on the unmodified table query
_test1 = "SELECT "+mostCurrent._cantidad+" "+mostCurrent._fieldsoriginal+" FROM "+mostCurrent._tables._table;
_test2 = "SELECT "+mostCurrent._cantidad+" "+mostCurrent._allcampos+" FROM "+mostCurrent._tables._table;
if (mostCurrent._consulta.toLowerCase().equals(_test1.toLowerCase()) == false && mostCurrent._consulta.toLowerCase().equals(_test2.toLowerCase()) == false) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Records can only be edited with the original query","",mostCurrent.activityBA);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Validating structure...");
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.DoEvents();
if ((mostCurrent._main._instance).equals("")) { 
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._main._server+":"+mostCurrent._main._port.trim()+";instance="+mostCurrent._main._instance.trim(),mostCurrent._bases._database.trim(),mostCurrent._main._user.trim(),mostCurrent._main._password.trim());
 };
_result0 = anywheresoftware.b4a.keywords.Common.True;
try { 
// The check above ran before this query, so an edited query that still matches one of the two
// forms is what gets loaded here.
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query(mostCurrent._consulta)));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
if (mostCurrent._tables._inicio==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error in the query, edit and try again",anywheresoftware.b4a.keywords.Common.True);
 };
_result0 = anywheresoftware.b4a.keywords.Common.False;
if (mostCurrent._tables._inicio==anywheresoftware.b4a.keywords.Common.False) { 
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
 };
 };
if (_result0==anywheresoftware.b4a.keywords.Common.True) { 
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl.setObject((android.widget.TextView)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
// Tag 0 marks the record number column, which holds no row to open
if ((_lbl.getTag()).equals((Object)(0))) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (true) return "";
}else {
_cabecera.setObject((java.util.List)(mostCurrent._lresult.Get((int) (0))));
_registro.setObject((java.util.List)(mostCurrent._lresult.Get((int) (BA.ObjectToNumber(_lbl.getTag())))));
 };
try { 
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query("SELECT DISTINCT COLUMN_NAME FROM INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE"+" WHERE TABLE_NAME = '"+mostCurrent._tables._table+"'")));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Communication error or no access to the base. Please try again.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.Finish();
_result0 = anywheresoftware.b4a.keywords.Common.False;
 };
_clavescabecera.Initialize();
_clavescabecera.Clear();
if (_result0==anywheresoftware.b4a.keywords.Common.True) { 
// Mark each header column as key ("S") or not ("N")
{
final int step52 = 1;
final int limit52 = (int) (_cabecera.getSize()-1);
_s = (int) (0) ;
for (;_s <= limit52 ;_s = _s + step52 ) {
_result1 = anywheresoftware.b4a.keywords.Common.False;
{
final int step54 = 1;
final int limit54 = (int) (mostCurrent._lresult.getSize()-1);
_z = (int) (1) ;
for (;_z <= limit54 ;_z = _z + step54 ) {
_s1 = BA.ObjectToString(mostCurrent._lresult.Get(_z));
if ((_cabecera.Get(_s)).equals((Object)(_s1.replace("[","").replace("]","")))) {
_result1 = anywheresoftware.b4a.keywords.Common.True;};
 }
};
if (_result1==anywheresoftware.b4a.keywords.Common.True) { 
_clavescabecera.Add((Object)("S"));
 }else {
_clavescabecera.Add((Object)("N"));
 };
 }
};
 };
_tieneclaves = anywheresoftware.b4a.keywords.Common.False;
{
final int step66 = 1;
final int limit66 = (int) (_clavescabecera.getSize()-1);
_b = (int) (0) ;
for (;_b <= limit66 ;_b = _b + step66 ) {
if ((_clavescabecera.Get(_b)).equals((Object)("S"))) { 
_tieneclaves = anywheresoftware.b4a.keywords.Common.True;};
 }
};
_fieldstype.Initialize();
_fieldstype.Clear();
// The same column-type pass as the short click, so both modes give the record screen matching
// lists.
mostCurrent._lresult.setObject((java.util.List)(mostCurrent._mssql1.Query("SELECT COLUMN_NAME,COALESCE(CHARACTER_MAXIMUM_LENGTH, 0) AS LITERAL,"+"COALESCE(NUMERIC_PRECISION,999999) AS NUMERICO"+" FROM INFORMATION_SCHEMA.COLUMNS "+"WHERE TABLE_NAME = '"+mostCurrent._tables._table+"'")));
// "N" for numeric columns (no character length), "L" for literal ones
{
final int step82 = 1;
final int limit82 = (int) (mostCurrent._lresult.getSize()-1);
_field = (int) (1) ;
for (;_field <= limit82 ;_field = _field + step82 ) {
_campotype = new anywheresoftware.b4a.objects.collections.List();
_campotype.setObject((java.util.List)(mostCurrent._lresult.Get(_field)));
if ((_campotype.Get((int) (1))).equals((Object)("0"))) { 
_fieldstype.Add((Object)("N"));}
else {
_fieldstype.Add((Object)("L"));};
 }
};
// "M" tells the record screen this record was opened for editing; the short click sets "V".
_accion = "M";
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._dsprecord.getObject()));
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
}
