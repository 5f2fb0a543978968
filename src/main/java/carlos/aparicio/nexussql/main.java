/*
 * Runs the app's start screen, which lists saved SQL Server connections from a local SQLite
 * database and lets the user add, edit, delete or open them. The Android lifecycle methods at the
 * top build a process-wide BA and a per-activity BA and wait for the first layout. They then raise
 * activity_create, which calls _inicializa to rebuild the screen, open the database, build the
 * edit form in _cargaedicion and the list in _cargaservidores. Tapping a row's button fills the
 * form for editing; tapping its label copies the row into static fields and starts the bases
 * activity. Saving goes through _btnaddserver_click, which uses _accion to choose insert or update
 * after a test query against the server, and every save or delete ends by calling _inicializa
 * again. Static fields outlive the activity and are shared with the other activities, while
 * _globals recreates the instance fields for each new instance.
 */
package carlos.aparicio.nexussql;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.Accessibility;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import njdude.compact.actionbar.compactactionbar;

import brarera.conexion.MSSQL.MSSQL;

/**
 * Acts both as the Android Activity and as the B4AActivity callback target; static members hold
 * state for the whole process, instance members belong to the current screen.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; the static event handlers below reach
	 * every view through it, so they assume a live foreground instance.
	 */
	public static main mostCurrent;
	/**
	 * Cleared in onCreate and set by WaitForLayout once the root layout has a size, which also
	 * stops further polling.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised; it decides whether onCreate builds
	 * processBA and is passed to activity_create as its first-time argument.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that every module's process globals run once per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
    public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Kept by onPause when the activity pauses without finishing; a later onCreate finishes that
     * older instance if it is still alive, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled by addMenuItem before the options menu is built; if it stays null,
     * onCreateOptionsMenu returns false.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached subExists result for activity_keypress: null means it has not been looked up yet, so
     * the lookup happens once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * Process-wide database handle: _process_globals creates it, but it is only opened in
     * _inicializa and then stays open across rebuilds.
     */
    public static SQL _sql1 = null;
    public static String _sqldatabasepath = "";
    /**
     * The same file name is used for the asset copy and for the path under nexus/data in internal
     * storage.
     */
    public static String _sqldatebasename = "";
    public ScrollViewWrapper _sv = null;
    /**
     * _lbl1_click fills the connection fields from _server to _description from the chosen row
     * before starting bases; being static, they outlive this screen.
     */
    public static String _server = "";
    public static String _instance = "";
    public static String _port = "";
    public static String _user = "";
    public static String _password = "";
    /**
     * Key of the current row: _btn1_click and _lbl1_click set it, _savenewserver replaces it with
     * the next free id, and _saveserver and _btndelserver_click use it in their WHERE clauses.
     */
    public static int _id_server = 0;
    public static String _description = "";
    public static Accessibility _access = null;
    public PanelWrapper _paneltitulo = null;
    public static String _tiposcript = "";
    public Phone _p = null;
    public compactactionbar _actionbar = null;
    public PanelWrapper _panelserver = null;
    public LabelWrapper _lbltitulopanel = null;
    public LabelWrapper _lbldescription = null;
    public EditTextWrapper _txtdescription = null;
    public LabelWrapper _lblserver = null;
    public EditTextWrapper _txtserver = null;
    public LabelWrapper _lblinstance = null;
    public EditTextWrapper _txtinstance = null;
    public LabelWrapper _lblport = null;
    public EditTextWrapper _txtport = null;
    public LabelWrapper _lbluser = null;
    public EditTextWrapper _txtuser = null;
    public LabelWrapper _lblpassword = null;
    public EditTextWrapper _txtpassword = null;
    public ScrollViewWrapper _sv1 = null;
    public ButtonWrapper _btnaddserver = null;
    public ButtonWrapper _btndelserver = null;
    public MSSQL _mssql1 = null;
    public List _lresult = null;
    /**
     * Holds one _ordenar per listed row in query order; the row index stored in each label and
     * button tag is an index into this list.
     */
    public List _listaservers = null;
    public AdViewWrapper _adview1 = null;
    /**
     * Back-press state for the double-press exit in _activity_keypress; the time is in
     * milliseconds from DateTime.getNow.
     */
    public static boolean _keycode_back_pressed = false;
    public static long _keycode_back_time = 0L;
    public static String _accion = "";
    public addrecord _addrecord = null;
    public bases _bases = null;
    public detailtable _detailtable = null;
    public dsprecord _dsprecord = null;
    public tables _tables = null;
    public script _script = null;

	/**
	 * Returns the class used to start this activity; _inicializa also passes it to the action bar
	 * as its event target.
	 */
	public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Turns a native menu click into a call to the lowercase eventName_click sub, with the item
	 * title as sender, and always reports the click as consumed.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Only the first creation in a process builds processBA and sets the device scale; later
     * creations reuse them and finish the older instance still held in previousOne.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirst) {
		    processBA = new BA(this.getApplicationContext(), null, null, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
        // The no-title feature has to be requested before setContentView below, as Android
        // requires.
        if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }

        mostCurrent = this;
        // Clearing the shared activityBA marks that no activity BA exists until afterFirstLayout
        // creates one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The rest of start-up is deferred to WaitForLayout, which is posted here only when
        // startFromActivity returns true.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a width, pins the layout params to the measured
	 * size, then runs afterFirstLayout once; it stops early if the layout was already done or no
	 * instance is current.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;

            // The layout has no size yet, so try again shortly.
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
	 * Builds the activity BA and its wrapper, runs the globals, raises activity_create and then
	 * activity_resume; the mostCurrent checks stop an instance that has been replaced from going
	 * on.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "carlos.aparicio.nexussql", "carlos.aparicio.nexussql.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "carlos.aparicio.nexussql.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must run before _globals and activity_create, because _inicializa needs
        // _sql1 and _sqldatebasename from them.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // isFirst is cleared only after the event, so activity_create still sees the true
        // first-time value.
        isFirst = false;
		// activity_create may have replaced this instance; if so, resume is not raised from here.
		if (this != mostCurrent)
			return;
        // The first resume is raised here and not through ResumeMessage, because onResume ran
        // while activityBA was still null.
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later, invalidateOptionsMenu is called by reflection so that items added
        // during activity_create show up in the menu; a failure is only logged.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * When a handler for activity_actionbarhomeclick exists, the home button is enabled by
     * reflection. A hook that returns true takes over menu creation entirely; otherwise each
     * collected item is added with its icon and click listener.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class<?> actionBarClass = Class.forName("android.app.ActionBar");
                Object ab = getClass().getMethod("getActionBar").invoke(this);
                actionBarClass.getMethod("setHomeButtonEnabled", boolean.class).invoke(ab, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;

        for (final B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
            	mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    // setShowAsAction(1) puts the item in the action bar when there is room;
                    // addToBar decides which items ask for that.
                    if (bmi.addToBar) {
                        java.lang.reflect.Method m = MenuItem.class.getMethod("setShowAsAction", int.class);
                        m.invoke(mi, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Event names are lowercased with BA.cul to match the lowercase sub names that
            // processBA raises.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        return true;
	}
	/**
	 * Taps on the home button become activity_actionbarhomeclick; other items go to the native
	 * handler, while items from menuItems are handled by their own click listeners.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
	}
    /**
     * Always returns true so the menu is shown, after the onprepareoptionsmenu hook has had a
     * chance to change it.
     */
    @Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;

 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Sends a key code to activity_keypress and uses the sub's result to decide whether the key is
	 * consumed.
	 */
	private class HandleKeyDelayed implements Runnable {
		int keyCode;
		@Override
		public void run() {
			runDirectly(keyCode);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result or true means the key is consumed; false on the back key finishes the
			// activity here, because onKeyDown has already consumed the native event.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}

	}
    /**
     * On API 18 and later the back key is consumed at once and handled on a later pass of the
     * message loop; other keys run the sub synchronously and fall through to the native handler
     * when it returns false.
     */
    @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
        	if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.keyCode = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Raises activity_keyup only if that sub exists, which is looked up once; a null or true
     * result consumes the key.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
        }
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * The new intent is stored so that later getIntent calls return it, and the onnewintent hook
	 * receives it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Does nothing if the pause comes before afterFirstLayout built _activity. Otherwise it raises
     * activity_pause with isFinishing as UserClosed, clears mostCurrent so pending ResumeMessage
     * and WaitForLayout runs return without work, and keeps this instance in previousOne unless it
     * is finishing.
     */
    @Override
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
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
        	// Resume is posted, not raised at once; ResumeMessage checks that this instance is
        	// still current when the message runs.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the globals sub, _globals here, which gives the new instance fresh wrapper objects.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }
    /**
     * Holds the activity weakly and raises activity_resume only if that activity is still
     * mostCurrent when the message runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Creates the list on first use; onCreateOptionsMenu later turns each item into a native menu
	 * entry.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);

	}

/**
 * True when any of the app's activities has a non-null mostCurrent, meaning it is between resume
 * and pause.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
    vis = vis | (main.mostCurrent != null);
    vis = vis | (addrecord.mostCurrent != null);
    vis = vis | (bases.mostCurrent != null);
    vis = vis | (detailtable.mostCurrent != null);
    vis = vis | (dsprecord.mostCurrent != null);
    vis = vis | (tables.mostCurrent != null);
    vis = vis | (script.mostCurrent != null);
    return vis;
}
/**
 * Ignores the first-time flag: every creation rebuilds the whole screen through _inicializa.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
_inicializa();
return "";
}
/**
 * Returning true consumes the key; returning false lets HandleKeyDelayed finish the activity.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
 // switchObjectToInt gives 0 only for the back key, so every other key takes the default branch
 // and is passed on.
 switch (BA.switchObjectToInt(_keycode,KeyCodes.KEYCODE_BACK)) {
case 0: {
// A second back press within two seconds exits the application.
if (_keycode_back_pressed) {
// Example: a press at 10000 ms sets the flag; another at 11500 ms is 1500 ms later, inside the
// window, and exits; one at 12500 ms resets the flag and the prompt below starts over.
if ((DateTime.getNow()-_keycode_back_time)>2000) {
_keycode_back_pressed = false;
 }else {
Common.ExitApplication();
 };
 };
// The exit check runs first, so once the prompt has been shown a quick second press exits even
// while the panel is open; otherwise an open panel is closed and the key consumed without setting
// the flag.
if (mostCurrent._panelserver.getVisible()) {
mostCurrent._panelserver.setVisible(false);
return true;
 }else if(_keycode_back_pressed==false) {
Common.ToastMessageShow("Press again to exit.",false);
_keycode_back_pressed = true;
_keycode_back_time = DateTime.getNow();
return true;
 };
return false;
 }
default: {
return false;
 }
}
}
/**
 * Closes the action bar menu and pauses the ad view, both created in _globals for this instance.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._actionbar._close();
mostCurrent._adview1.Pause();
return "";
}
/**
 * Resumes the ad view paused in _activity_pause.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._adview1.Resume();
return "";
}
/**
 * The ad event handlers only log; their names come from the Ad prefix passed to Initialize2 in
 * _inicializa.
 */
public static String  _ad_adscreendismissed() throws Exception{
Common.Log("screen dismissed");
return "";
}
public static String  _ad_failedtoreceivead(String _errorcode) throws Exception{
Common.Log("failed: "+_errorcode);
return "";
}
public static String  _ad_receivead() throws Exception{
Common.Log("received");
return "";
}
/**
 * Opens the edit panel in modify mode for the row whose info button was tapped, filling every
 * field from the _ordenar stored at that row's index.
 */
public static String  _btn1_click() throws Exception{
ButtonWrapper _btn = null;
_ordenar _ord = null;
_btn = new ButtonWrapper();
_btn.setObject((Button)(Common.Sender(mostCurrent.activityBA)));
_ord = new _ordenar();
// The button tag holds the row index in listaservers.
_ord = (_ordenar)(mostCurrent._listaservers.Get((int)(BA.ObjectToNumber(_btn.getTag()))));
_accion = "M";
mostCurrent._lbltitulopanel.setText("Nexus SQL Server - Modify Server");
_id_server = (int)(_ord.ID_Server);
mostCurrent._txtdescription.setText(_ord.Description);
mostCurrent._txtserver.setText(_ord.Server);
mostCurrent._txtinstance.setText(_ord.Instance);
mostCurrent._txtport.setText(_ord.Port);
mostCurrent._txtuser.setText(_ord.User);
mostCurrent._txtpassword.setText(_ord.Password);
mostCurrent._btndelserver.setVisible(true);
// Save and Delete are 150dip each with a 10dip gap, 310dip in all, so Save starts at half the
// leftover width; on a 360dip screen Save is at 25dip and Delete at 25 + 150 + 10 = 185dip.
mostCurrent._btnaddserver.setLeft((int)((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent(310))/(double)2));
mostCurrent._btndelserver.setLeft((int)(mostCurrent._btnaddserver.getLeft()+mostCurrent._btnaddserver.getWidth()+Common.DipToCurrent(10)));
mostCurrent._panelserver.setVisible(true);
return "";
}
/**
 * Checks the required fields in the order description, server, port, user, password and reports
 * only the first empty one; instance may stay empty.
 */
public static String  _btnaddserver_click() throws Exception{
mostCurrent._p.HideKeyboard(mostCurrent._activity);
if ((mostCurrent._txtdescription.getText()).equals("") == false) {
// Description is uppercased in the field itself, so the save methods read the uppercase text.
mostCurrent._txtdescription.setText(mostCurrent._txtdescription.getText().toUpperCase());
if ((mostCurrent._txtserver.getText()).equals("") == false) {
if ((mostCurrent._txtport.getText()).equals("") == false) {
if ((mostCurrent._txtuser.getText()).equals("") == false) {
if ((mostCurrent._txtpassword.getText()).equals("") == false) {
if ((_accion).equals("I")) {
_savenewserver();
 }else if((_accion).equals("M")) {
_saveserver();
 };
 }else {
Common.Msgbox("You must enter a valid password","",mostCurrent.activityBA);
 };
 }else {
Common.Msgbox("You must enter username","",mostCurrent.activityBA);
 };
 }else {
Common.Msgbox("You must enter port","",mostCurrent.activityBA);
 };
 }else {
Common.Msgbox("You must enter server","",mostCurrent.activityBA);
 };
 }else {
Common.Msgbox("You must enter description","",mostCurrent.activityBA);
 };
return "";
}
/**
 * Deletes the server's rows in querys first and then the server row itself, using the _id_server
 * set when the row was opened, and then rebuilds the screen.
 */
public static String  _btndelserver_click() throws Exception{
_sql1.ExecNonQuery("Delete from querys Where id_server = "+BA.NumberToString(_id_server));
_sql1.ExecNonQuery("Delete from servers Where id_server = "+BA.NumberToString(_id_server));
mostCurrent._panelserver.setVisible(false);
_inicializa();
return "";
}
/**
 * Builds the edit form in _sv1's panel: each field is a 30dip label above a 40dip text box, label
 * rows are 80dip apart (10, 90, 170 up to 410dip), and everything is 10dip from the left and 20dip
 * narrower than the screen.
 */
public static String  _cargaedicion() throws Exception{
ColorDrawable _colorlight = null;
ColorDrawable _colordark = null;
StateListDrawable _stateldrawable = null;
_colorlight = new ColorDrawable();
// One light grey drawable with 5-pixel corners is shared as the background of every text box.
_colorlight.Initialize(Colors.RGB((int) (245),(int) (245),(int) (245)),(int) (5));
mostCurrent._sv1.getPanel().setWidth((int)(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)));
mostCurrent._sv1.getPanel().setColor(Colors.Transparent);
mostCurrent._lbldescription.Initialize(mostCurrent.activityBA,"LblDescription");
mostCurrent._lbldescription.setText("Description (* Required)");
mostCurrent._lbldescription.setTextSize((float) (20));
mostCurrent._lbldescription.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._lbldescription.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (30)));
mostCurrent._txtdescription.Initialize(mostCurrent.activityBA,"TxtDescription");
mostCurrent._txtdescription.setInputType(mostCurrent._txtdescription.INPUT_TYPE_TEXT);
mostCurrent._txtdescription.setHint("Description");
mostCurrent._txtdescription.setBackground((android.graphics.drawable.Drawable)(_colorlight.getObject()));
mostCurrent._txtdescription.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._txtdescription.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (40)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (40)));
mostCurrent._lblserver.Initialize(mostCurrent.activityBA,"LblServer");
mostCurrent._lblserver.setText("Sever (* Required)");
mostCurrent._lblserver.setTextSize((float) (20));
mostCurrent._lblserver.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._lblserver.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (90)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (30)));
mostCurrent._txtserver.Initialize(mostCurrent.activityBA,"TxtServer");
mostCurrent._txtserver.setInputType(mostCurrent._txtserver.INPUT_TYPE_TEXT);
mostCurrent._txtserver.setHint("Server or IP");
mostCurrent._txtserver.setBackground((android.graphics.drawable.Drawable)(_colorlight.getObject()));
mostCurrent._txtserver.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._txtserver.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (120)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (40)));
mostCurrent._lblinstance.Initialize(mostCurrent.activityBA,"lblInstance");
mostCurrent._lblinstance.setText("Instance");
mostCurrent._lblinstance.setTextSize((float) (20));
mostCurrent._lblinstance.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._lblinstance.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (170)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (30)));
mostCurrent._txtinstance.Initialize(mostCurrent.activityBA,"TxtInstance");
mostCurrent._txtinstance.setInputType(mostCurrent._txtinstance.INPUT_TYPE_TEXT);
mostCurrent._txtinstance.setHint("Instance name");
mostCurrent._txtinstance.setBackground((android.graphics.drawable.Drawable)(_colorlight.getObject()));
mostCurrent._txtinstance.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._txtinstance.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (200)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (40)));
mostCurrent._lblport.Initialize(mostCurrent.activityBA,"lblPort");
mostCurrent._lblport.setText("Port (* Required)");
mostCurrent._lblport.setTextSize((float) (20));
mostCurrent._lblport.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._lblport.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (250)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (30)));
mostCurrent._txtport.Initialize(mostCurrent.activityBA,"TxtPort");
mostCurrent._txtport.setInputType(mostCurrent._txtport.INPUT_TYPE_NUMBERS);
mostCurrent._txtport.setHint("Port number");
mostCurrent._txtport.setBackground((android.graphics.drawable.Drawable)(_colorlight.getObject()));
mostCurrent._txtport.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._txtport.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (280)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (40)));
mostCurrent._lbluser.Initialize(mostCurrent.activityBA,"lblUser");
mostCurrent._lbluser.setText("User (* Required)");
mostCurrent._lbluser.setTextSize((float) (20));
mostCurrent._lbluser.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._lbluser.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (330)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (30)));
mostCurrent._txtuser.Initialize(mostCurrent.activityBA,"TxtUser");
mostCurrent._txtuser.setInputType(mostCurrent._txtuser.INPUT_TYPE_TEXT);
mostCurrent._txtuser.setHint("User name");
mostCurrent._txtuser.setBackground((android.graphics.drawable.Drawable)(_colorlight.getObject()));
mostCurrent._txtuser.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._txtuser.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (360)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (40)));
mostCurrent._lblpassword.Initialize(mostCurrent.activityBA,"lblPassword");
mostCurrent._lblpassword.setText("Password (* Required)");
mostCurrent._lblpassword.setTextSize((float) (20));
mostCurrent._lblpassword.setTextColor(Colors.Black);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._lblpassword.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (410)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (30)));
mostCurrent._txtpassword.Initialize(mostCurrent.activityBA,"TxtPassword");
mostCurrent._txtpassword.setInputType(mostCurrent._txtpassword.INPUT_TYPE_TEXT);
mostCurrent._txtpassword.setHint("User password");
mostCurrent._txtpassword.setBackground((android.graphics.drawable.Drawable)(_colorlight.getObject()));
mostCurrent._txtpassword.setTextColor(Colors.Black);
mostCurrent._txtpassword.setPasswordMode(true);
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._txtpassword.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (440)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (40)));
_colordark = new ColorDrawable();
_stateldrawable = new StateListDrawable();
_stateldrawable.Initialize();
// The button drawable is white with 5dip corners and a 1dip blue border, registered only for the
// enabled state and shared by both buttons.
_colordark.Initialize2(Colors.White,Common.DipToCurrent((int) (5)),Common.DipToCurrent((int) (1)),Colors.RGB((int) (23),(int) (126),(int) (251)));
_stateldrawable.AddState(android.R.attr.state_enabled,(android.graphics.drawable.Drawable)(_colordark.getObject()));
mostCurrent._btnaddserver.Initialize(mostCurrent.activityBA,"BtnAddServer");
mostCurrent._btnaddserver.setText("Save");
mostCurrent._btnaddserver.setTextColor(Colors.Black);
mostCurrent._btnaddserver.setBackground((android.graphics.drawable.Drawable)(_stateldrawable.getObject()));
// Both buttons start at the same place; _btn1_click and _manager_click move them before the panel
// is shown, and Delete stays hidden until a row is edited.
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._btnaddserver.getObject()),(int)(((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (200)))/(double)2)),Common.DipToCurrent((int) (500)),Common.DipToCurrent((int) (150)),Common.DipToCurrent((int) (50)));
mostCurrent._btndelserver.Initialize(mostCurrent.activityBA,"BtnDelServer");
mostCurrent._btndelserver.setText("Delete");
mostCurrent._btndelserver.setTextColor(Colors.Black);
mostCurrent._btndelserver.setBackground((android.graphics.drawable.Drawable)(_stateldrawable.getObject()));
mostCurrent._sv1.getPanel().AddView((View)(mostCurrent._btndelserver.getObject()),(int)(((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (200)))/(double)2)),Common.DipToCurrent((int) (500)),Common.DipToCurrent((int) (150)),Common.DipToCurrent((int) (50)));
mostCurrent._btndelserver.setVisible(false);
// The panel height is fixed at 800dip, more than the 550dip where the buttons end.
mostCurrent._sv1.getPanel().setHeight(Common.DipToCurrent((int) (800)));
// Borders are drawn only after every text box has been added, since _draw_borders frames the
// EditText views already in the panel.
_draw_borders(mostCurrent._sv1.getPanel(),Colors.Black,Common.DipToCurrent((int) (2)),Colors.LightGray,"");
return "";
}
/**
 * Reads every server row, adds one 40dip row panel per record to _sv's panel and fills
 * _listaservers in the same order, so a tag value i always points to the i-th list entry.
 */
public static String  _cargaservidores() throws Exception{
SQL.CursorWrapper _cur = null;
int _i = 0;
int _c = 0;
int _clrpnl = 0;
PanelWrapper _pnl = null;
LabelWrapper _lbl = null;
ButtonWrapper _btn = null;
_ordenar _ord = null;
mostCurrent._listaservers.Initialize();
mostCurrent._listaservers.Clear();
mostCurrent._sv.getPanel().setWidth((int)(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)));
mostCurrent._sv.getPanel().setColor(Colors.Transparent);
_cur = new SQL.CursorWrapper();
_cur.setObject(_sql1.ExecQuery("SELECT id_server,  description, server, instance, port, user, password FROM servers"));
if (_cur.getRowCount()>0) {
_clrpnl = Colors.ARGB((int) (50),(int) (192),(int) (192),(int) (192));
// Rows alternate between the shaded and the transparent background.
_c = (int) (-1);
{
final int step9 = 1;
final int limit9 = (int) (_cur.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit9 ;_i = _i + step9 ) {
_cur.setPosition(_i);
_c = (int) (_c+1);
// _c runs 0, 1, 0, 1 and so on, so rows 0, 2 and 4 get the translucent grey and rows 1 and 3 stay
// transparent.
if (_c==2) {
_c = (int) (0);};
_pnl = new PanelWrapper();
_pnl.Initialize(mostCurrent.activityBA,"PanelDatos1");
if (_c==0) {
_pnl.setColor(_clrpnl);
 }else {
_pnl.setColor(Colors.Transparent);
 };
// Rows are placed 42dip apart, a 40dip row plus a 2dip gap, so row 3 starts at 126dip.
mostCurrent._sv.getPanel().AddView((View)(_pnl.getObject()),Common.DipToCurrent((int) (10)),(int) (Common.DipToCurrent((int) (42))*_i),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (40)));
// The panel tag keeps the database id as text, while the label and button tags keep the list
// index.
_pnl.setTag((Object)(_cur.GetString("id_server")));
_lbl = new LabelWrapper();
_lbl.Initialize(mostCurrent.activityBA,"Lbl1");
_lbl.setTag((Object)(_i));
_lbl.setText(_cur.GetString("description"));
_lbl.setTextSize((float) (16));
_lbl.setTextColor(Colors.Black);
_lbl.setGravity(Gravity.CENTER_VERTICAL);
// The label leaves the right 50dip of the row free for the 40dip info button placed there below.
_pnl.AddView((View)(_lbl.getObject()),Common.DipToCurrent((int) (5)),Common.DipToCurrent((int) (0)),(int) (_pnl.getWidth()-Common.DipToCurrent((int) (50))),Common.DipToCurrent((int) (40)));
_btn = new ButtonWrapper();
_btn.Initialize(mostCurrent.activityBA,"Btn1");
_btn.setTag((Object)(_i));
_btn.SetBackgroundImage((Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),"info.png").getObject()));
_ord = new _ordenar();
// The id is parsed from its text form, so a non-numeric value would throw NumberFormatException.
_ord.ID_Server = (double)(Double.parseDouble(_cur.GetString("id_server")));
_ord.Description = _cur.GetString("description");
_ord.Server = _cur.GetString("server");
_ord.Instance = _cur.GetString("instance");
_ord.Port = _cur.GetString("port");
_ord.User = _cur.GetString("user");
_ord.Password = _cur.GetString("password");
mostCurrent._listaservers.Add((Object)(_ord));
_pnl.AddView((View)(_btn.getObject()),(int) (_pnl.getWidth()-Common.DipToCurrent((int) (50))),(int) (0),Common.DipToCurrent((int) (40)),Common.DipToCurrent((int) (40)));
_pnl.BringToFront();
mostCurrent._sv.getPanel().setHeight((int) (Common.DipToCurrent((int) (48))*_i+Common.DipToCurrent((int) (40))));
 }
};
 };
// With no rows the loop is skipped: the list stays empty and no row panels are added.
_cur.Close();
// Font scaling is undone last, when both the form and the list exist, so that every view is
// reached.
_resetuserfontscale();
return "";
}
/**
 * Puts a rounded panel behind each EditText in _pnl as its frame: _color fills it, _bordercolor
 * outlines it with a fixed 5dip border, and _borderwidth only sets how far the frame reaches past
 * the box.
 */
public static String  _draw_borders(PanelWrapper _pnl,int _color,int _borderwidth,int _bordercolor,String _unused) throws Exception{
ColorDrawable _cd = null;
ConcreteViewWrapper _v = null;
PanelWrapper _border = null;
_cd = new ColorDrawable();
_cd.Initialize2(_color,Common.DipToCurrent((int) (5)),Common.DipToCurrent((int) (5)),_bordercolor);
_v = new ConcreteViewWrapper();
// The view list is taken before any frame is added, so the new frame panels are never visited.
final BA.IterableList group1 = _pnl.GetAllViewsRecursive();
final int groupLen1 = group1.getSize();
for (int index1 = 0; index1 < groupLen1; index1++) {
_v.setObject((View)(group1.Get(index1)));
// Every EditText gets a slightly larger bordered panel behind it.
if (_v.getObjectOrNull() instanceof EditText) {
_border = new PanelWrapper();
_border.Initialize(mostCurrent.activityBA,"");
// The frame starts 0.2 × borderwidth above and left of the box and is 1.2 × borderwidth larger;
// with a 4-pixel width, a box at 20,40 sized 300×80 gets a frame at 19,39 sized 304×84 after
// truncation.
_pnl.AddView((View)(_border.getObject()),(int) (_v.getLeft()-_borderwidth*0.2),(int) (_v.getTop()-_borderwidth*0.2),(int) (_v.getWidth()+_borderwidth*1.2),(int) (_v.getHeight()+_borderwidth*1.2));
Common.DoEvents();
Common.DoEvents();
// Sending the frame to the back keeps the EditText drawn on top of it.
_border.SendToBack();
// One drawable object is shared by all the frames.
_border.setBackground((android.graphics.drawable.Drawable)(_cd.getObject()));
 };
 }
return "";
}
/**
 * Picks the banner height by screen size and orientation: under 6 inches it is 32dip in landscape
 * and 50dip in portrait, otherwise 90dip in portrait and 50dip in landscape; a square screen gets
 * 50dip either way.
 */
public static int  _getaddviewheight() throws Exception{
if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize()<6) {
if (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)>Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) {
if (true) return Common.DipToCurrent((int) (32));
 }else {
if (true) return Common.DipToCurrent((int) (50));
 };
 }else {
if (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)>Common.PerXToCurrent((float) (100),mostCurrent.activityBA)) {
if (true) return Common.DipToCurrent((int) (90));
 }else {
if (true) return Common.DipToCurrent((int) (50));
 };
 };
return 0;
}
/**
 * Runs once per activity instance through initializeGlobals. It resets the back-press state and
 * _accion and gives the instance fresh wrappers for _inicializa and the layout to set up.
 */
public static String  _globals() throws Exception{
_keycode_back_pressed = false;
_keycode_back_time = 0L;
mostCurrent._sv = new ScrollViewWrapper();
mostCurrent._paneltitulo = new PanelWrapper();
mostCurrent._p = new Phone();
mostCurrent._actionbar = new compactactionbar();
mostCurrent._panelserver = new PanelWrapper();
mostCurrent._lbltitulopanel = new LabelWrapper();
mostCurrent._lbldescription = new LabelWrapper();
mostCurrent._txtdescription = new EditTextWrapper();
mostCurrent._lblserver = new LabelWrapper();
mostCurrent._txtserver = new EditTextWrapper();
mostCurrent._lblinstance = new LabelWrapper();
mostCurrent._txtinstance = new EditTextWrapper();
mostCurrent._lblport = new LabelWrapper();
mostCurrent._txtport = new EditTextWrapper();
mostCurrent._lbluser = new LabelWrapper();
mostCurrent._txtuser = new EditTextWrapper();
mostCurrent._lblpassword = new LabelWrapper();
mostCurrent._txtpassword = new EditTextWrapper();
mostCurrent._sv1 = new ScrollViewWrapper();
mostCurrent._btnaddserver = new ButtonWrapper();
mostCurrent._btndelserver = new ButtonWrapper();
_accion = "";
mostCurrent._mssql1 = new MSSQL();
mostCurrent._lresult = new List();
mostCurrent._listaservers = new List();
mostCurrent._adview1 = new AdViewWrapper();
return "";
}
/**
 * Rebuilds the whole screen from scratch. It is called on create and after every save or delete,
 * and the RemoveAllViews call keeps old views and rows from piling up.
 */
public static String  _inicializa() throws Exception{
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("main",mostCurrent.activityBA);
mostCurrent._adview1.Initialize2(mostCurrent.activityBA,"Ad","ca-app-pub-0000000000000000/0000000000",mostCurrent._adview1.SIZE_SMART_BANNER);
// The banner sits at the bottom: its top is the screen height minus the height from
// _getaddviewheight.
mostCurrent._activity.AddView((View)(mostCurrent._adview1.getObject()),(int) (0),(int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_getaddviewheight()),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),_getaddviewheight());
mostCurrent._adview1.LoadAd();
// The action bar's events come back to this module under the Manager prefix, which is why
// _manager_click handles its items.
mostCurrent._actionbar._initialize(mostCurrent.activityBA,mostCurrent._activity,getObject(),"Manager",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),Colors.ARGB((int) (255),(int) (20),(int) (20),(int) (20)),Colors.ARGB((int) (255),(int) (160),(int) (160),(int) (160)),true,true,true);
mostCurrent._actionbar._setmenu(Common.DipToCurrent((int) (200)),Common.DipToCurrent((int) (50)),(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),Colors.DarkGray);
// The menu item is registered with id 1, the value _manager_click checks.
mostCurrent._actionbar._addmenuitem(Common.LoadBitmap(Common.File.getDirAssets(),"server.png"),"Add Sever",Colors.White,(int) (1));
// The folder is made before the existence check so the copy always has a target directory.
Common.File.MakeDir(Common.File.getDirInternal(),"nexus/data");
// Copy the bundled database on first run.
if (Common.File.Exists(Common.File.getDirInternal(),"nexus/data/"+_sqldatebasename)==false) {
Common.File.Copy(Common.File.getDirAssets(),_sqldatebasename,Common.File.getDirInternal(),"nexus/data/"+_sqldatebasename);
 };
// The handle is opened once per process; later rebuilds reuse the open connection.
if (_sql1.IsInitialized()==false) {
_sql1.Initialize(Common.File.getDirInternal(),"nexus/data/"+_sqldatebasename,true);
 };
mostCurrent._paneltitulo.SendToBack();
mostCurrent._sv.getPanel().setWidth((int)(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)));
mostCurrent._sv.getPanel().setColor(Colors.Transparent);
mostCurrent._sv.SendToBack();
// The form has to exist before _cargaservidores, because that method ends with the font-scale pass
// over all views.
_cargaedicion();
_cargaservidores();
return "";
}
/**
 * Tapping a row's description selects that server: its values go into the static connection
 * fields, a progress dialog is shown and the bases activity is started.
 */
public static String  _lbl1_click() throws Exception{
LabelWrapper _lbl = null;
_ordenar _ord = null;
_lbl = new LabelWrapper();
_lbl.setObject((TextView)(Common.Sender(mostCurrent.activityBA)));
_ord = new _ordenar();
_ord = (_ordenar)(mostCurrent._listaservers.Get((int)(BA.ObjectToNumber(_lbl.getTag()))));
_id_server = (int)(_ord.ID_Server);
_description = _ord.Description;
_server = _ord.Server;
_instance = _ord.Instance;
_port = _ord.Port;
_user = _ord.User;
_password = _ord.Password;
Common.ProgressDialogShow(mostCurrent.activityBA,"Loading database...");
Common.StartActivity(mostCurrent.activityBA,(Object)(bases.getObject()));
return "";
}
/**
 * Returns at most _charnumber leading characters: "abcdef" with 3 gives "abc", and with 10 the
 * whole string; a negative count makes substring throw.
 */
public static String  _leftstr(String _text,long _charnumber) throws Exception{
return _text.substring((int) (0),(int) (_charnumber > _text.length() ? _text.length() : _charnumber));
}
/**
 * Opens the edit panel in insert mode with empty fields and port 1433, the usual SQL Server port;
 * only Save is shown and it is centred, so on a 360dip screen it sits at (360 − 150) / 2 = 105dip.
 */
public static String  _manager_click(String _itemtitle,Object _itemid) throws Exception{
// Item 1 adds a new server.
if ((_itemid).equals((Object)(1))) {
_accion = "I";
mostCurrent._lbltitulopanel.setText("Nexus SQL Sever - Add Server");
mostCurrent._txtdescription.setText("");
mostCurrent._txtserver.setText("");
mostCurrent._txtinstance.setText("");
mostCurrent._txtport.setText("1433");
mostCurrent._txtuser.setText("");
mostCurrent._txtpassword.setText("");
mostCurrent._btndelserver.setVisible(false);
mostCurrent._btnaddserver.setLeft((int)((Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (150)))/(double)2));
mostCurrent._panelserver.setVisible(true);
 };
return "";
}
/**
 * Divides the text size of every TextView by the user font scale and rounds it to a whole number,
 * since NumberFormat2 is called with no fraction digits; a scale of 1 or less leaves the sizes as
 * they are.
 */
public static String  _resetuserfontscale() throws Exception{
double _scale = 0;
ConcreteViewWrapper _cv = null;
LabelWrapper _lbl = null;
ButtonWrapper _btn = null;
_scale = _access.GetUserFontScale();
// Undo the system font scaling so the fixed layout still fits.
if (_scale>1) {
_cv = new ConcreteViewWrapper();
{
final BA.IterableList group39 = mostCurrent._activity.GetAllViewsRecursive();
final int groupLen39 = group39.getSize()
;int index39 = 0;
;
for (; index39 < groupLen39;index39++){
_cv.setObject((View)(group39.Get(index39)));
if (_cv.getObjectOrNull() instanceof TextView) {
_lbl = new LabelWrapper();
_lbl.setObject((TextView)(_cv.getObject()));
// Example: size 20 at scale 1.3 gives 15.38, which is formatted as "15" and parsed back to 15.
_lbl.setTextSize((float)(Double.parseDouble(Common.NumberFormat2(_lbl.getTextSize()/(double)_scale,(int) (1),(int) (0),(int) (0),false))));
 }else if(_cv.getObjectOrNull() instanceof Button) {
_btn = new ButtonWrapper();
_btn.setObject((Button)(_cv.getObject()));
_btn.setTextSize((float)(Double.parseDouble(Common.NumberFormat2(_btn.getTextSize()/(double)_scale,(int) (1),(int) (0),(int) (0),false))));
 };
 }
};
 };
return "";
}
/**
 * Tests the entered connection against the master database and, only if the test query succeeds,
 * inserts the form as a new row under the next free id and rebuilds the screen.
 */
public static String  _savenewserver() throws Exception{
SQL.CursorWrapper _cur = null;
int _c = 0;
List _args = null;
Common.ProgressDialogShow(mostCurrent.activityBA,"Validating server...");
// The DoEvents calls come before the blocking test query so the progress dialog can be drawn
// first.
Common.DoEvents();
Common.DoEvents();
// The connection target is host:port, with ;instance=name added when an instance is given; every
// part is trimmed.
if ((mostCurrent._txtinstance.getText()).equals("")) {
mostCurrent._mssql1.setDatabase(mostCurrent._txtserver.getText().trim()+":"+mostCurrent._txtport.getText().trim(),"master",mostCurrent._txtuser.getText().trim(),mostCurrent._txtpassword.getText().trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._txtserver.getText().trim()+":"+mostCurrent._txtport.getText().trim()+";instance="+mostCurrent._txtinstance.getText().trim(),"master",mostCurrent._txtuser.getText().trim(),mostCurrent._txtpassword.getText().trim());
 };
// On failure _c stays 0: the exception is stored with setLastException, a message is shown and
// nothing is saved.
_c = 0;
// A test query checks that the server is reachable with these credentials.
try {
mostCurrent._lresult.setObject(mostCurrent._mssql1.Query("SELECT top 1 name FROM sys.databases"));
_c = (int) (1);
 }
       catch (Exception e12) {
			processBA.setLastException(e12);
Common.Msgbox("Could not validate the server","",mostCurrent.activityBA);
_c = (int) (0);
 };
Common.ProgressDialogHide();
if (_c==1) {
_cur = new SQL.CursorWrapper();
// Coalesce gives 1 for an empty table; when the highest id is 4, the new row gets 5.
_cur.setObject(_sql1.ExecQuery("SELECT Coalesce(Max(id_server), 0) + 1 as id_server FROM servers"));
if (_cur.getRowCount()>0) {
_cur.setPosition((int) (0));
_id_server = (int)(Double.parseDouble(_cur.GetString("id_server")));
 };
_cur.Close();
_args = new List();
_args.Initialize();
_args.Add(_id_server);
_args.Add(mostCurrent._txtdescription.getText());
_args.Add(mostCurrent._txtserver.getText());
_args.Add(mostCurrent._txtinstance.getText());
_args.Add(mostCurrent._txtport.getText());
_args.Add(mostCurrent._txtuser.getText());
_args.Add(mostCurrent._txtpassword.getText());
// The arguments follow the placeholders: the id first, then the six form texts as typed.
_sql1.ExecNonQuery2("INSERT INTO servers (id_server, description, server, instance, port, user, password) VALUES(?, ?, ?, ?, ?, ?, ?)",_args);
mostCurrent._panelserver.setVisible(false);
_inicializa();
 };
return "";
}
/**
 * Validates the connection the same way as _savenewserver, then updates the row keyed by
 * _id_server, which is added last to match the final placeholder.
 */
public static String  _saveserver() throws Exception{
int _c = 0;
List _args = null;
Common.ProgressDialogShow(mostCurrent.activityBA,"Validating server...");
Common.DoEvents();
Common.DoEvents();
if ((mostCurrent._txtinstance.getText()).equals("")) {
mostCurrent._mssql1.setDatabase(mostCurrent._txtserver.getText().trim()+":"+mostCurrent._txtport.getText().trim(),"master",mostCurrent._txtuser.getText().trim(),mostCurrent._txtpassword.getText().trim());
 }else {
mostCurrent._mssql1.setDatabase(mostCurrent._txtserver.getText().trim()+":"+mostCurrent._txtport.getText().trim()+";instance="+mostCurrent._txtinstance.getText().trim(),"master",mostCurrent._txtuser.getText().trim(),mostCurrent._txtpassword.getText().trim());
 };
_c = 0;
try {
mostCurrent._lresult.setObject(mostCurrent._mssql1.Query("SELECT top 1 name FROM sys.databases"));
_c = (int) (1);
 }
       catch (Exception e12) {
			processBA.setLastException(e12);
Common.Msgbox("Could not validate the server","",mostCurrent.activityBA);
_c = (int) (0);
 };
Common.ProgressDialogHide();
if (_c==1) {
_args = new List();
_args.Initialize();
_args.Add(mostCurrent._txtdescription.getText());
_args.Add(mostCurrent._txtserver.getText());
_args.Add(mostCurrent._txtinstance.getText());
_args.Add(mostCurrent._txtport.getText());
_args.Add(mostCurrent._txtuser.getText());
_args.Add(mostCurrent._txtpassword.getText());
_args.Add(_id_server);
_sql1.ExecNonQuery2("Update servers Set description = ?, server = ?, instance = ?, port = ?, user = ?, password = ? Where id_server = ?",_args);
mostCurrent._panelserver.setVisible(false);
_inicializa();
 };
return "";
}
/**
 * Caps the description at 50 characters by cutting the tail and moving the cursor to the end;
 * setText fires this handler again, but the length is then within the limit, so it stops.
 */
public static String  _txtdescription_textchanged(String _old,String _new) throws Exception{
if (mostCurrent._txtdescription.getText().length()>50) {
mostCurrent._txtdescription.setText(_leftstr(mostCurrent._txtdescription.getText(),(long) (50)));
mostCurrent._txtdescription.setSelectionStart(mostCurrent._txtdescription.getText().length());
Common.ToastMessageShow("Maximum 50 characters",true);
 };
return "";
}
/**
 * Same cap for the instance name, 50 characters.
 */
public static String  _txtinstance_textchanged(String _old,String _new) throws Exception{
if (mostCurrent._txtinstance.getText().length()>50) {
mostCurrent._txtinstance.setText(_leftstr(mostCurrent._txtinstance.getText(),(long) (50)));
mostCurrent._txtinstance.setSelectionStart(mostCurrent._txtinstance.getText().length());
Common.ToastMessageShow("Maximum 50 characters",true);
 };
return "";
}
/**
 * Same cap for the password, 100 characters.
 */
public static String  _txtpassword_textchanged(String _old,String _new) throws Exception{
if (mostCurrent._txtpassword.getText().length()>100) {
mostCurrent._txtpassword.setText(_leftstr(mostCurrent._txtpassword.getText(),(long) (100)));
mostCurrent._txtpassword.setSelectionStart(mostCurrent._txtpassword.getText().length());
Common.ToastMessageShow("Maximum 100 characters",true);
 };
return "";
}
/**
 * Same cap for the port, 5 characters; the field already takes only numbers.
 */
public static String  _txtport_textchanged(String _old,String _new) throws Exception{
if (mostCurrent._txtport.getText().length()>5) {
mostCurrent._txtport.setText(_leftstr(mostCurrent._txtport.getText(),(long) (5)));
mostCurrent._txtport.setSelectionStart(mostCurrent._txtport.getText().length());
Common.ToastMessageShow("Maximum 5 characters",true);
 };
return "";
}
/**
 * Same cap for the server name, 50 characters.
 */
public static String  _txtserver_textchanged(String _old,String _new) throws Exception{
if (mostCurrent._txtserver.getText().length()>50) {
mostCurrent._txtserver.setText(_leftstr(mostCurrent._txtserver.getText(),(long) (50)));
mostCurrent._txtserver.setSelectionStart(mostCurrent._txtserver.getText().length());
Common.ToastMessageShow("Maximum 50 characters",true);
 };
return "";
}
/**
 * Same cap for the user name, 50 characters.
 */
public static String  _txtuser_textchanged(String _old,String _new) throws Exception{
if (mostCurrent._txtuser.getText().length()>50) {
mostCurrent._txtuser.setText(_leftstr(mostCurrent._txtuser.getText(),(long) (50)));
mostCurrent._txtuser.setSelectionStart(mostCurrent._txtuser.getText().length());
Common.ToastMessageShow("Maximum 50 characters",true);
 };
return "";
}
/**
 * Runs _process_globals of every module once per process; the flag is set before the calls, so a
 * failure is wrapped in RuntimeException and not retried.
 */
public static void initializeProcessGlobals() {
             if (main.processGlobalsRun == false) {
	             main.processGlobalsRun = true;
				try {
		                main._process_globals();
addrecord._process_globals();
bases._process_globals();
detailtable._process_globals();
dsprecord._process_globals();
tables._process_globals();
script._process_globals();

				} catch (Exception e) {
					throw new RuntimeException(e);
				}
            }
        }
/**
 * Creates the database object without opening it, sets the file name and starts the connection
 * fields empty.
 */
public static String  _process_globals() throws Exception{
_sql1 = new SQL();
_sqldatabasepath = Common.File.getDirInternal();
_sqldatebasename = "nexussql.db";
_server = "";
_instance = "";
_port = "";
_user = "";
_password = "";
_id_server = (int) (0);
_description = "";
_access = new Accessibility();
_tiposcript = "";
return "";
}
/**
 * Plain holder for one servers row; ID_Server is a double because it is parsed with
 * Double.parseDouble, and callers cast it back to int.
 */
public static class _ordenar {
    public String Description;
    public double ID_Server;
    public String Instance;
    public boolean IsInitialized;
    public String Password;
    public String Port;
    public String Server;
    public String User;

    /**
     * Sets IsInitialized and empties every field; the code shown creates instances with new and
     * sets the fields directly.
     */
    public void Initialize() {
        IsInitialized = true;
        ID_Server = 0.0;
        Description = "";
        Server = "";
        Instance = "";
        Port = "";
        User = "";
        Password = "";
    }

    /**
     * Formats the fields through BA.TypeToString.
     */
    @Override
    public String toString() {
        return BA.TypeToString(this, false);
    }
}
}
