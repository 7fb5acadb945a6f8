package com.tencent.tmgp.cf;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.elriren.apollo.ApolloPlayerActivity;

public class AFMainActivity extends ApolloPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences p = getPreferences(MODE_PRIVATE);
        if (p.getInt("AgreedLicenseDialog", 0) == 0) {
            LicenseDialog.show(this, d -> {
                if (!isFinishing()) p.edit().putInt("AgreedLicenseDialog", 1).apply();
            });
        }
    }
}
