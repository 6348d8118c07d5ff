/*
 * Pager adapter over an account list: each page is a login_account_page TextView showing the
 * account name, built in instantiateItem and keyed by the view itself. Taps report the page index
 * to the PagerItemSelected listener. Because every page answers POSITION_NONE, replacing the list
 * rebuilds all pages.
 */
package com.vallenex.android.itvfusion.devices.shared.login.chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.vallenex.android.backoffice.UserAccountObject;
import com.vallenex.android.itvfusion.R;

import java.util.List;

/** One page per account; tapping a page selects its account. */
public class LoginPagerAdapter extends PagerAdapter {
    private final FragmentActivity activity;
    private final PagerItemSelected listener;
    private List<UserAccountObject> accounts;

    public LoginPagerAdapter(FragmentActivity activity, List<UserAccountObject> accounts, PagerItemSelected listener) {
        this.activity = activity;
        this.accounts = accounts;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the pages change after the owner calls notifyDataSetChanged.
     */
    public void setAccounts(List<UserAccountObject> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list shows no pages, so the adapter can be built before the accounts arrive.
        return accounts == null ? 0 : accounts.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached and then added by hand, since a PagerAdapter must add its own pages
        // to the container.
        final TextView page = (TextView) LayoutInflater.from(activity).inflate(R.layout.login_account_page, container, false);
        page.setText(accounts.get(position).getName());
        // The index is fixed when the page is built; it stays right because a list change rebuilds
        // every page.
        page.setOnClickListener(v -> listener.onItemSelected(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt when the account list changes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
