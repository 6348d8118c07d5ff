package com.vallenex.android.itvfusion.devices.tablets;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.vallenex.android.itvfusion.R;

/** The screen the login opens: its content is a container for the app's fragments. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        container.setId(R.id.main_container);
        setContentView(container);
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
    }
}
