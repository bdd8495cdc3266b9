/*
 * Connects a CollectListActivityFragment to its inflated layout. bind looks up each required view
 * by id, stores the views the fragment keeps as fields, and attaches click listeners that forward
 * to fragment methods. unbind clears those fields again. The fragment reaches bind through
 * ButterKnife.bind(this, view) in onCreateView and reaches unbind through ButterKnife.unbind(this)
 * in onDestroyView, so the field references exist only between those two lifecycle points. Several
 * ids share one handler: four views open the personal info screen, and two toggle the drawer.
 */
package cn.calraria.nanxj.component.collectlist;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.calraria.nanxj.R;

public class CollectListActivityFragment$$ViewBinder<T extends CollectListActivityFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which throws with the given description when the layout
   * lacks that id. A layout missing any of these ids therefore fails at bind time instead of
   * leaving a null field. castView likewise fails when the view's class does not match the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menuUploadState, "field 'menuUploadState'");
    target.menuUploadState = finder.castView(view, R.id.menuUploadState, "field 'menuUploadState'");
    view = finder.findRequiredView(source, R.id.menuCompany, "field 'menuCompany' and method 'showPersonInfo'");
    target.menuCompany = finder.castView(view, R.id.menuCompany, "field 'menuCompany'");
    // DebouncingOnClickListener drops any click, on any debounced view, that arrives before the
    // re-enable step posted by the previous debounced click has run. A fast double tap here
    // therefore calls showPersonInfo once instead of opening the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPersonInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.menuPhoto, "field 'menuPhoto' and method 'showPersonInfo'");
    target.menuPhoto = finder.castView(view, R.id.menuPhoto, "field 'menuPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPersonInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.menuName, "field 'menuName' and method 'showPersonInfo'");
    target.menuName = finder.castView(view, R.id.menuName, "field 'menuName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPersonInfo();
      }
    });
    // menuTop is only stored as a field, with no click listener attached.
    view = finder.findRequiredView(source, R.id.menuTop, "field 'menuTop'");
    target.menuTop = finder.castView(view, R.id.menuTop, "field 'menuTop'");
    view = finder.findRequiredView(source, R.id.menuChangePassword, "field 'menuChangePassword' and method 'changePassword'");
    target.menuChangePassword = finder.castView(view, R.id.menuChangePassword, "field 'menuChangePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = finder.findRequiredView(source, R.id.menuUploadSet, "field 'menuUploadSet' and method 'uploadSet'");
    target.menuUploadSet = finder.castView(view, R.id.menuUploadSet, "field 'menuUploadSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadSet();
      }
    });
    view = finder.findRequiredView(source, R.id.menuUpload, "field 'menuUpload' and method 'uploadInfo'");
    target.menuUpload = finder.castView(view, R.id.menuUpload, "field 'menuUpload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadInfo();
      }
    });
    // The drawer container and its DrawerLayout are bound without listeners; the fragment's
    // menuButton handler opens and closes the drawer through drawerLayout.
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'leftDrawer'");
    target.leftDrawer = finder.castView(view, R.id.left_drawer, "field 'leftDrawer'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.cachedTextView, "field 'cachedTextView'");
    target.cachedTextView = finder.castView(view, R.id.cachedTextView, "field 'cachedTextView'");
    view = finder.findRequiredView(source, R.id.homeTime, "field 'homeTime'");
    target.homeTime = finder.castView(view, R.id.homeTime, "field 'homeTime'");
    view = finder.findRequiredView(source, R.id.homeCompany, "field 'homeCompany'");
    target.homeCompany = finder.castView(view, R.id.homeCompany, "field 'homeCompany'");
    // The add area both becomes a field and starts the collection flow through toAdd.
    view = finder.findRequiredView(source, R.id.homeAddLinear, "field 'homeAddLinear' and method 'toAdd'");
    target.homeAddLinear = finder.castView(view, R.id.homeAddLinear, "field 'homeAddLinear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.uploadedTextView, "field 'uploadedTextView'");
    target.uploadedTextView = finder.castView(view, R.id.uploadedTextView, "field 'uploadedTextView'");
    // menuClear forwards to clearDB, which asks for confirmation before deleting cached express
    // records.
    view = finder.findRequiredView(source, R.id.menuClear, "field 'menuClear' and method 'clearDB'");
    target.menuClear = finder.castView(view, R.id.menuClear, "field 'menuClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearDB();
      }
    });
    view = finder.findRequiredView(source, R.id.menuCheckupdate, "field 'menuCheckUpdate' and method 'checkUpdate'");
    target.menuCheckUpdate = finder.castView(view, R.id.menuCheckupdate, "field 'menuCheckUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    // menuUnbind is bound here and tvUnbind further down, and both call unbind, so both entries
    // share the cached-data guard and the confirmation dialog.
    view = finder.findRequiredView(source, R.id.menuUnbind, "field 'menuUnbind' and method 'unbind'");
    target.menuUnbind = finder.castView(view, R.id.menuUnbind, "field 'menuUnbind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.unbind();
      }
    });
    view = finder.findRequiredView(source, R.id.menuCancel, "field 'menuCancel' and method 'usercancel'");
    target.menuCancel = finder.castView(view, R.id.menuCancel, "field 'menuCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.usercancel();
      }
    });
    view = finder.findRequiredView(source, R.id.tvAppVersion, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tvAppVersion, "field 'tvAppVersion'");
    // The scan entry in the drawer and tvScan below both call checkExpressNumber.
    view = finder.findRequiredView(source, R.id.menuCheckExpressNumber, "field 'menuCheckExpressNumber' and method 'checkExpressNumber'");
    target.menuCheckExpressNumber = finder.castView(view, R.id.menuCheckExpressNumber, "field 'menuCheckExpressNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkExpressNumber();
      }
    });
    // From here on, views are bound for clicks only. The description names just the method, no
    // field receives the view, and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tvMe, "method 'showPersonInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPersonInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.tvScan, "method 'checkExpressNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkExpressNumber();
      }
    });
    view = finder.findRequiredView(source, R.id.tvReport, "method 'expressReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.expressReport();
      }
    });
    // menuLogout and tvQuit both call logout, so the same confirmation dialog appears from either
    // view.
    view = finder.findRequiredView(source, R.id.menuLogout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.tvQuit, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.tvUnbind, "method 'unbind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.unbind();
      }
    });
    view = finder.findRequiredView(source, R.id.menuAbout, "method 'showAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAbout();
      }
    });
    // Two separate ids both call menuButton, so tapping either view toggles the drawer.
    view = finder.findRequiredView(source, R.id.menuButton, "method 'menuButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuButton();
      }
    });
    view = finder.findRequiredView(source, R.id.menuButtonll, "method 'menuButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuButton();
      }
    });
    // ivSetting shares changePassword with the drawer's menuChangePassword entry.
    view = finder.findRequiredView(source, R.id.ivSetting, "method 'changePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = finder.findRequiredView(source, R.id.ivProblem, "method 'showHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.btnProcess, "method 'showProcess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showProcess();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_blackman, "method 'goBlackman'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlackman();
      }
    });
  }

  /**
   * Sets each of the 21 fields assigned in bind to null, so the fragment stops holding its
   * destroyed view hierarchy. Click listeners are not removed here; they remain reachable only
   * through the views themselves.
   */
  @Override public void unbind(T target) {
    target.menuUploadState = null;
    target.menuCompany = null;
    target.menuPhoto = null;
    target.menuName = null;
    target.menuTop = null;
    target.menuChangePassword = null;
    target.menuUploadSet = null;
    target.menuUpload = null;
    target.leftDrawer = null;
    target.drawerLayout = null;
    target.cachedTextView = null;
    target.homeTime = null;
    target.homeCompany = null;
    target.homeAddLinear = null;
    target.uploadedTextView = null;
    target.menuClear = null;
    target.menuCheckUpdate = null;
    target.menuUnbind = null;
    target.menuCancel = null;
    target.tvAppVersion = null;
    target.menuCheckExpressNumber = null;
  }
}
