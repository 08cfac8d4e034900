package fr.garrania.androidapp;

import android.os.Bundle;
import android.view.View;

/**
 * [BaseActivity] with a second drawer, at the end side, holding the company search form.
 */
public abstract class BaseDoubleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.drawer_company_search, drawer);
    }
}
