/*
 * Base activity whose onCreate fixes the setup order for subclasses. It inflates getLayoutId(),
 * binds views with ButterKnife and sets mContext, then runs initData and after it
 * initViewListeners.
 */
package com.telvafen.dabaoapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class MyBaseActivity extends Activity {

    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because the annotated views are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);
        mContext = this;
        initData();
        initViewListeners();
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initViewListeners();
}
