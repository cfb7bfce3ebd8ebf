/*
 * Shows one of thirteen info texts, chosen by the integer extra "number", with a banner ad loaded
 * into the layout's AdView.
 */
package com.lorratec.money.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorratec.money.R;

public class info extends AppCompatActivity {
    Integer num = 0;
    TextView infoText;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        infoText=findViewById(R.id.textInfo);
        try{
            // getInt returns 0 when the key is absent, and 0 matches none of the texts; with no
            // extras at all num keeps its 0.
            num=getIntent().getExtras().getInt("number");
        }catch (Exception e){
            e.printStackTrace();
        }
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner));
        // The banner that appears is the layout's adView, loaded with a default ad request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Each check tests the same num independently, so at most one matches. Values outside 1 to
        // 13 set no text, and the TextView keeps whatever the layout gave it.
        if (num==1){
            infoText.setText(R.string.textone);
        }
        if (num==2){
            infoText.setText(R.string.texttwo);
        }
        if (num==3){
            infoText.setText(R.string.textthree);
        }
        if (num==4){
            infoText.setText(R.string.textfour);
        }
        if (num==5){
            infoText.setText(R.string.textfive);
        }
        if (num==6){
            infoText.setText(R.string.textsix);
        }
        if (num==7){
            infoText.setText(R.string.textseven);
        }
        if (num==8){
            infoText.setText(R.string.texteight);
        }
        if (num==9){
            infoText.setText(R.string.textnine);
        }
        if (num==10){
            infoText.setText(R.string.textten);
        }
        if (num==11){
            infoText.setText(R.string.texteleven);
        }
        if (num==12){
            infoText.setText(R.string.texttwelve);
        }
        if (num==13){
            infoText.setText(R.string.textthirteen);
        }

    }

}
