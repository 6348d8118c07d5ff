/*
 * Shows the known user accounts as ViewPager pages with one indicator dot per page, and logs in
 * with the account the user picks. Accounts come from the session's UsersDataManager, or else from
 * a JSON list in the fragment arguments. The fields accounts and currentUser are shared by every
 * path: last-account restore, item selection, the single-account shortcut and getLoginData. An
 * account that requires login may first be checked against its PIN in a dialog. Each login through
 * this class clears the auto_login argument and resolves the SharedLogin activity's select-account
 * promise with currentUser. When started from the initializer, onStart can refresh the accounts
 * and log in automatically if there is only one.
 */
package com.vallenex.android.itvfusion.devices.shared.login.chooser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.vallenex.android.ItvSession;
import com.vallenex.android.LoginListener;
import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.backoffice.UsersDataManager;
import com.vallenex.android.backoffice.session.SessionDataManager;
import com.vallenex.android.itvfusion.R;
import com.vallenex.android.itvfusion.devices.shared.login.BOAuthFragment;
import com.vallenex.android.itvfusion.devices.shared.login.SharedLogin;
import com.vallenex.android.itvfusion.devices.shared.utils.AppUtils;
import com.vallenex.android.utils.ItvLog;
import com.vallenex.android.utils.async.Promise;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChooserAuthFragment extends BOAuthFragment implements View.OnClickListener,
        LoginListener,
        ViewPager.OnPageChangeListener,
        PagerItemSelected {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * True only when the arguments carried NOT_POP_FROM_BACK_STACK at view creation; the flag is
     * then reset in the arguments, so a later view creation on the same arguments reads false.
     */
    private boolean isNotPopFromBackStack = false;

    // pager
    private ViewPager pager;
    private LoginPagerAdapter customPagerAdapter;
    private ImageView[] dots;
    private LinearLayout indicatorsHolder;
    private Drawable viewpagerIndicatorSelected;
    private Drawable viewpagerIndicatorNotSelected;
    /**
     * Set in every onStart and cleared right after a refresh request is issued, so only that first
     * request forces the account list to be fetched again.
     */
    private boolean mForceRequestAccounts;
    private List<UserAccountObject> accounts;
    private boolean disableRequiresPin = false;
    /**
     * Account used by login and getLoginData; getLoginData dereferences it, so it must be set
     * before any login.
     */
    private UserAccountObject currentUser;
    private boolean enableProfileManagement;
    private boolean useSessionId;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // These two flags feed showProfileButton and the URL built in the profile button's click
        // handler.
        enableProfileManagement = getContext().getResources().getBoolean(R.bool.enable_profile_management);
        useSessionId = getContext().getResources().getBoolean(R.bool.profile_management_use_session_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_list_accounts, container, false);

        viewpagerIndicatorSelected = ResourcesCompat.getDrawable(getResources(), R.drawable.view_pager_indicator_selected, null);
        viewpagerIndicatorNotSelected = ResourcesCompat.getDrawable(getResources(), R.drawable.view_pager_indicator_nonselected, null);

        pager = view.findViewById(R.id.login_users_pager);

        // The adapter is created after this call, so on a first view creation getAccounts only
        // fills the accounts list.
        getAccounts(view);

        UserAccountObject lastLoggedAccount = null;
        String lastSuccessfulLogin = getArguments().getString("lastSuccessfulLogin", null);
        UsersDataManager usersDataManager = ItvSession.getInstance().getUsers();
        // The last account is looked up only when the argument is present and the users manager
        // reports accounts; otherwise it stays null and no page is preselected.
        if (lastSuccessfulLogin != null && usersDataManager.areAccountsAvailable()) {
            lastLoggedAccount = usersDataManager.getCurrentAccount(lastSuccessfulLogin);
        }

        //initializing pager adapter
        customPagerAdapter = new LoginPagerAdapter(getActivity(), accounts, this);
        // ViewPager keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(customPagerAdapter);
        pager.addOnPageChangeListener(this);

        isNotPopFromBackStack = getArguments().getBoolean("NOT_POP_FROM_BACK_STACK", false);

        // The dots have to exist before setLastLoggedUser moves the pager, because page changes
        // index into dots in onPageSelected.
        setupIndicatorsController(view);
        if (isNotPopFromBackStack) {
            setLastLoggedUser(lastLoggedAccount);
        }

        disableRequiresPin = getResources().getBoolean(R.bool.disable_requires_pin_on_sub_account_selection);

        //reset last arg
        getArguments().putBoolean("NOT_POP_FROM_BACK_STACK", false);

        Button logoutButton = view.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SharedLogin) {
                    ((SharedLogin) getActivity()).onLogout();
                }
            }
        });

        Button profileManagement = view.findViewById(R.id.profile_management);
        // The token decides the button's visibility and, when useSessionId is set, is appended as
        // is to the profile URL, e.g. "base" + "abc" gives "baseabc".
        final String loginToken = getActivity().getIntent().getStringExtra("LOGIN_PROFILE_TOKEN");
        profileManagement.setVisibility(showProfileButton(loginToken) ? View.VISIBLE : View.GONE);
        profileManagement.setOnClickListener(bView -> {
            String url = getString(R.string.profile_management_url);
            if (useSessionId) {
                url = url + loginToken;
            }
            AppUtils.goToExternalUrl(getActivity(), url, getContext());
        });

        return view;
    }

    /**
     * Refreshes first only on a tablet with tablet auto-login off, when a user is already chosen,
     * on a fresh entry and when started from the initializer. In that case the request uses the
     * current user's login data, reloads accounts on arrival and then tries the single-account
     * login; errors are ignored. In every other case it goes straight to loginSingleUser.
     */
    private void shouldAutoLoginOrRefresh(boolean isNotPopFromBackStack) {

        if (currentUser != null && isNotPopFromBackStack && isTablet && !isTabletAutoLoginEnabled &&
                getActivity().getIntent().getBooleanExtra("startedFromInitializer", false)) {
            ItvSession.getInstance().requestAccounts(getLoginData(), mForceRequestAccounts).subscribe(new Promise.UICallback<Pair<ItvSession.LoginData, List<UserAccountObject>>>(this) {
                @Override
                protected void onArrival(Pair<ItvSession.LoginData, List<UserAccountObject>> res) {
                    onLoginResult(res.second);
                    loginSingleUser();
                }

                @Override
                protected void onError(Exception e) {
                }

            });
            mForceRequestAccounts = false;
        } else {
            loginSingleUser();
        }
    }

    private void loginSingleUser() {
        // Needs exactly one account, a fresh entry, and shouldAutoLogin returning false. That one
        // account becomes current, and login runs only while the session's home is not finished.
        if (accounts != null && accounts.size() == 1 && isNotPopFromBackStack && !shouldAutoLogin(getArguments())) {
            currentUser = accounts.get(0);
            if (!ItvSession.getInstance().home().isFinished()) {
                login(false, true);
            }
        }
    }

    /**
     * Matches by equals and takes the first match. The page is clamped to the adapter's last
     * index, e.g. a match at index 4 with 3 pages gives page 2. currentUser is taken from the
     * clamped index. With no match, the pager and currentUser are left unchanged.
     */
    private void setLastLoggedUser(UserAccountObject lastLoggedAccount) {
        if (lastLoggedAccount != null && accounts != null) {
            int page = 0;
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).equals(lastLoggedAccount)) {
                    page = i;
                    if(page > customPagerAdapter.getCount() - 1) {
                        page = customPagerAdapter.getCount() - 1;
                    }
                    pager.setCurrentItem(page);
                    this.currentUser = accounts.get(page);
                    return;
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Set before the possible refresh so that request forces a fresh account list.
        mForceRequestAccounts = true;
        if(getActivity().getIntent().getBooleanExtra("startedFromInitializer", false)) {
            shouldAutoLoginOrRefresh(isNotPopFromBackStack);
        }
        super.onStart();
    }

    private void getAccounts(View view) {
        // The pager works on a copy of the session's account list; without one, the list in the
        // arguments is read below.
        List<UserAccountObject> sessionAccounts = ItvSession.getInstance().getUsers().getAccounts();
        accounts = sessionAccounts != null ? new ArrayList<>(sessionAccounts) : null;
        // Only true on later calls such as onLoginResult, where the existing adapter gets the new
        // list and the dots are rebuilt for the new page count.
        if (customPagerAdapter != null) {
            customPagerAdapter.setAccounts(accounts);
            customPagerAdapter.notifyDataSetChanged();

            indicatorsHolder.removeAllViews();
            setupIndicatorsController(view);
        }
        if (accounts == null) {
            try {
                // Arguments without a list give none, as an empty one.
                String accountsJSONString = getArguments().getString("user_accounts", "[]");
                // A parse failure is only logged and leaves accounts null.
                accounts = UserAccountObject.parseFromJSONArray(new JSONArray(accountsJSONString), true);
            } catch (JSONException e) {
                ItvLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * With zero or one page the holder is hidden and the dots array is not rebuilt. Margins are in
     * pixels.
     */
    private void setupIndicatorsController(View view) {
        indicatorsHolder = view.findViewById(R.id.login_list_indicators_holder);
        indicatorsHolder.removeAllViews();
        int pageCount = customPagerAdapter.getCount();
        if (pageCount <= 1) {
            indicatorsHolder.setVisibility(View.GONE);
            return;
        }
        indicatorsHolder.setVisibility(View.VISIBLE);
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(viewpagerIndicatorNotSelected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            indicatorsHolder.addView(dots[i], params);
        }
        // Highlights the pager's current page, so its current item must be below pageCount.
        dots[pager.getCurrentItem()].setImageDrawable(viewpagerIndicatorSelected);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLoginResult(List<UserAccountObject> accounts) {
        // The passed list is ignored; accounts are reread from the session through getAccounts
        // with the current view.
        getAccounts(getView());
    }

    @Override
    protected void enableChild(View child) {
        child.setEnabled(true);
    }

    @Override
    public ItvSession.LoginData getLoginData() {
        FragmentActivity activity = getActivity();
        Bundle data = null;
        if(activity instanceof SharedLogin) {
            data = ((SharedLogin) activity).readStoredPrefs();
        }

        if (data == null){
            data = getArguments();
        }

        return new ItvSession.LoginData(
                data.getString("server_url"),
                currentUser.getAccountId(),
                currentUser.getPassword(),
                data.getString("device_name"),
                SessionDataManager.UsernameType.ACCOUNT_ID,
                data.getBoolean("remember_me"),
                autoProvisionWithAccountId,
                subAccountsEnabled);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot and then marks the selected one, relying on dots holding one entry per
        // adapter page.
        int pageCount = customPagerAdapter.getCount();
        for (int i = 0; i < pageCount; i++) {
            dots[i].setImageDrawable(viewpagerIndicatorNotSelected);
        }
        dots[position].setImageDrawable(viewpagerIndicatorSelected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemSelected(int index) {
        // The index refers to the accounts list. A PIN is asked for only when the account requires
        // login and the PIN check is not disabled by the resource flag.
        currentUser = accounts.get(index);
        if (currentUser.isLoginRequired() && !disableRequiresPin) {
            createPinDialog(getContext());
        } else {
            login(false, true);
        }
    }

    @Override
    protected boolean shouldAutoLogin(Bundle data){
        // On a tablet, auto_login_chooser_tablet overrides auto_login and defaults to
        // isTabletAutoLoginEnabled. For example, auto_login true on a tablet, with no override key
        // and tablet auto-login off, gives false. A null currentUser always gives false.
        boolean loginForChooser = data.getBoolean("auto_login");
        if(loginForChooser && isTablet) {
            loginForChooser = data.getBoolean("auto_login_chooser_tablet", isTabletAutoLoginEnabled);
        }
        return currentUser != null && loginForChooser;
    }

    @Override
    protected void login (boolean doNotPersist, boolean keyboardOn) {
        // Clearing auto_login first makes later shouldAutoLogin calls on these arguments return
        // false. The cast below requires the activity to be a SharedLogin.
        getArguments().putBoolean("auto_login", false);
        super.login(doNotPersist, keyboardOn);
        ((SharedLogin) getActivity()).getSelectAccountPromise().resolve(Promise.forValue(currentUser));
    }

    private void createPinDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.pin_request_title);
        AppCompatEditText input = new AppCompatEditText(context);
        input.setHint(R.string.account_chooser_pin_hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        builder.setView(input);

        // The null listeners are replaced in the show listener, because AlertDialog's default
        // button handling would dismiss the dialog even after a wrong PIN.
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);

        final AlertDialog dialog = builder.create();

        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        input.requestFocus();
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setOnClickListener(bView -> {
                String providedPin = input.getEditableText().toString();
                // A matching PIN closes the dialog and logs in. A wrong one keeps the dialog open
                // with an error title and hint and an emptied field.
                if (providedPin.equals(currentUser.getPIN())){
                    dialog.dismiss();
                    login(false, true);
                } else {
                    dialog.setTitle(R.string.incorrect_pin_title);
                    input.setHint(R.string.account_chooser_incorrect_pin_hint);
                    input.setText("");
                }
            });
            input.requestFocus();
        });
        // Any dismissal, including cancel, restores the normal hint and clears the entered text.
        dialog.setOnDismissListener(dialogInterface -> {
            input.setHint(R.string.account_chooser_pin_hint);
            input.setText("");
        });
        dialog.show();
    }

    private boolean showProfileButton(String loginToken) {
        // For example, with useSessionId true and a null or empty token the button is hidden even
        // when profile management is enabled.
        return enableProfileManagement && (!useSessionId || !TextUtils.isEmpty(loginToken));
    }
}
