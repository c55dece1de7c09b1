/*
 * Routes the seller's onboarding flow to one of five fragments chosen from intent extras, and
 * handles keyboard dismissal and the back key. onCreate reads the "VISA", "STOREID", "endDays",
 * "JOINSTATE", "TURENAME" and "PHONE" extras and picks a fragment, which switchFragment swaps into
 * the content container. The fragment instances are built once with the activity and reused;
 * getJoinFragment and getInforFillFragment attach arguments to them before each switch.
 * dispatchTouchEvent hides the soft keyboard when a touch lands outside the focused EditText. The
 * back key finishes at once for a "VISA" launch; otherwise it needs a second press within two
 * seconds, which exits the process.
 */
package com.valdevik.ymail.seller.activity.stationed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.fragment.stationed.ExaminingFragment;
import com.valdevik.ymail.seller.fragment.stationed.InforFillFragment;
import com.valdevik.ymail.seller.fragment.stationed.JoinFragment;
import com.valdevik.ymail.seller.fragment.stationed.PayBeforeFragment;
import com.valdevik.ymail.seller.fragment.stationed.PayFinishFragment;
import com.valdevik.ymail.seller.tools.Shareference;

public class StationedActivity extends Activity {
    /**
     * Assigned in onCreate before the first switchFragment call; until then it is null.
     */
    private FragmentManager fm = null;
    /**
     * The getters below return these same instances every time, so any arguments set on them
     * replace earlier ones.
     */
    private JoinFragment joinFragment = new JoinFragment();
    private ExaminingFragment examiningFragment = new ExaminingFragment();
    private InforFillFragment inforFillFragment = new InforFillFragment();
    private PayBeforeFragment payBeforeFragment = new PayBeforeFragment();
    private PayFinishFragment payFinishFragment = new PayFinishFragment();
    /**
     * Preference key set to "true" the first time the pay-finish fragment is shown, so that
     * fragment is shown only once.
     */
    public static final String SHARE_FIELD_NAME = "isFirstRegister";
    private String tureName;
    private String phone;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint, since the difference exceeds 2000.
     */
    private long exitTime = 0;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Preference key reset to false on every launch that does not take the "VISA" path.
     */
    public static final String FIELD_REGISTERED = "isRegistered";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stationed);
        fm = getFragmentManager();
        // A "VISA" launch goes straight to the pay-before fragment and skips the preference reset
        // and every check below.
        if (getIntent().getBooleanExtra("VISA", false)) {
            switchFragment(getPayBeforeFragment());
        } else {
            String joinState = getIntent().getStringExtra("JOINSTATE");
            Shareference.save(this, FIELD_REGISTERED, false);
            int endDays = getIntent().getIntExtra("endDays", 0);
            String storeid = getIntent().getStringExtra("STOREID");
            // The expiry check runs before any join-state check. endDays defaults to 0 when the
            // extra is absent, so a launch with STOREID set and no endDays extra also takes this
            // path and shows the dialog and the pay-before fragment.
            if (storeid != null && endDays == 0) {
                // The listener only dismisses the dialog, which leaves the pay-before fragment
                // switched in below it.
                showDeleteDialog("账号过期", "抱歉，您的此账号过期了，为了不影响使用，请续费", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                switchFragment(getPayBeforeFragment());
            } else if (joinState == null || joinState.equals("") || joinState.equals("0")) {
                tureName = getIntent().getStringExtra("TURENAME");
                phone = getIntent().getStringExtra("PHONE");
                if (tureName == null || tureName.equals("")) {
                    if (phone != null && !phone.equals("")) {
                        switchFragment(getJoinFragment(true));
                    } else {
                        switchFragment(getJoinFragment(false));
                    }
                } else {
                    if (phone != null && !phone.equals("")) {
                        switchFragment(getInforFillFragment());
                    } else {
                        switchFragment(getJoinFragment(false));
                    }
                }
            } else if (joinState != null && !joinState.equals("")) {
                // States are matched exactly; any value other than 10, 20, 30 or 40 switches
                // nothing in, so the container stays empty.
                if (joinState.equals("10")) {
                    switchFragment(getExaminingFragment());
                } else if (joinState.equals("20")) {
                    Toast.makeText(this, "恭喜，您的资料审核成功", Toast.LENGTH_LONG).show();
                    switchFragment(getPayBeforeFragment());
                } else if (joinState.equals("40")) {
                    // On later launches with state 40, once the preference holds "true", no
                    // fragment is switched in.
                    if (Shareference.get(this, SHARE_FIELD_NAME) == null ||
                            Shareference.get(this, SHARE_FIELD_NAME).equals("")) {
                        switchFragment(getPayFinishFragment());
                        Shareference.save(this, SHARE_FIELD_NAME, "true");
                    }
                } else if (joinState.equals("30")) {
                    Toast.makeText(this, "很遗憾，您的资料审核失败", Toast.LENGTH_LONG).show();
                    // Read here so that getInforFillFragment can pass the name on; when it is
                    // absent, the fragment keeps whatever arguments it already had.
                    tureName = getIntent().getStringExtra("TURENAME");
                    switchFragment(getInforFillFragment());
                }
            }
        }
    }

    public ExaminingFragment getExaminingFragment() {
        return examiningFragment;
    }

    /**
     * The Boolean is unboxed by putBoolean, so a null argument would throw NullPointerException;
     * the callers here pass only literals.
     */
    public JoinFragment getJoinFragment(Boolean ishasPhone) {
        Bundle bundle = new Bundle();
        System.out.println("11111111111111=" + ishasPhone);
        bundle.putBoolean("hasPhone", ishasPhone);
        joinFragment.setArguments(bundle);
        return joinFragment;
    }

    /**
     * Arguments are set only for a non-empty name; otherwise earlier arguments on the shared
     * instance stay in place.
     */
    public InforFillFragment getInforFillFragment() {
        if (tureName != null && !tureName.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("TURENAME", tureName);
            inforFillFragment.setArguments(bundle);
        }
        return inforFillFragment;
    }

    public PayBeforeFragment getPayBeforeFragment() {
        return payBeforeFragment;
    }

    public PayFinishFragment getPayFinishFragment() {
        return payFinishFragment;
    }

    public void switchFragment(Fragment to) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Join and info-fill replacements are left off the back stack; every other fragment is
        // recorded on it.
        if (!(to instanceof JoinFragment) && !(to instanceof InforFillFragment)) {
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.activity_stationed_content, to).commit();
    }

    /**
     * The dialog is kept in a field. Because setCancelable(false) stops the back key and outside
     * touches from closing it, it is closed through its buttons and the listener passed in.
     */
    private void showDeleteDialog(String title, String des, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).
                setTitleText(title).
                setContentText(des).setConfirmText("好的！").showCancelButton(true)
                .setConfirmClickListener(onSweetClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and the event is always passed on to super so views still
        // receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The comparisons are strict. For example, an EditText at left 100 with width 200 keeps focus
     * for a touch at x 150, but at x 350 it loses focus and true is returned. A touch exactly on
     * an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                v.clearFocus();
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the default back handling never runs for
        // this key.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getBooleanExtra("VISA", false)) {
                finish();
            } else {
                exit();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public void exit() {
        // For example, the first press shows the hint and stores the time. A second press 1500 ms
        // later takes the else branch, which finishes and ends the process with System.exit(0). A
        // press 2500 ms later shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
