/*
 * Collects a KYC number and an optional referral code from the signed-in user, writes that user's
 * profile record to the Realtime Database, then opens Home. A submit with a KYC number and no code
 * calls updateDb(0) at once. With a code, checkIfReferCodeIsCorrectOrNot first reads the users
 * node and calls updateDb(1) only if a user with that key exists. Every user record is keyed by
 * myReferCode, the last six characters of the auth uid, so a referral code is another user's key.
 * The referral branch also reads the root once to credit the referrer; a missing network, checked
 * at start and on each submit, sends the user to NoInternet instead.
 */
package com.lorratec.money.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorratec.money.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GetKycNumber extends AppCompatActivity {
	TextView ProfEmail;
	EditText kyc_number, kyc_refer;
	CircleImageView ProfImg;
	Button submitBtn;
	FirebaseAuth mAuth;
	DatabaseReference mDatabase;
	/**
	 * Android ID of this device, used as the key under the deviceid node that records which email
	 * registered from it.
	 */
	String deviceId;
	Integer correct;
	String myReferCode;
	InterstitialAd mInterstitialAd;
	AdView mAdView;
	/**
	 * Set to 1 once the referrer has been credited, so any later root callback in this activity
	 * instance skips crediting again.
	 */
	int referred = 0;
/**
 * Filled from the root snapshot in updateDb's callback: referPoint from values/referpoints and
 * points from the referrer's current balance, both parsed from strings.
 */
int referPoint,points;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_kyc_number);
		mAuth = FirebaseAuth.getInstance();
		// Starts the interstitial load here; the listener attached near the end of onCreate shows
		// it once loading finishes.
		LoadInterstitialAd();
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.banner));
		// The banner shown is the one declared in the layout, loaded with a plain request.
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		ProfEmail = findViewById(R.id.kyc_email);
		kyc_number = findViewById(R.id.kyc_number);
		kyc_refer = findViewById(R.id.kyc_refercode);
		ProfImg = findViewById(R.id.kyc_image);
		submitBtn = findViewById(R.id.submitBtn);
		deviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		mDatabase = FirebaseDatabase.getInstance().getReference();
		// Checked before any use of getCurrentUser, so with no connection the screen closes in
		// favour of NoInternet and nothing below runs.
		if (!isNetworkAvailable()) {
			Intent intent=new Intent(this,NoInternet.class);
			startActivity(intent);
			finish();
			return;
		}
		// Assumes a signed-in user; getCurrentUser is dereferenced without a null check here and
		// in every write below.
		ProfEmail.setText(mAuth.getCurrentUser().getEmail());
		Uri url = mAuth.getCurrentUser().getPhotoUrl();

		// Load failures are only printed, leaving the placeholder image in place.
		try {

			Picasso.get().load(url).placeholder(R.drawable.user).into(ProfImg);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// Takes the last six characters of the uid, e.g. a uid ending in "XYZ789" gives "XYZ789";
		// this needs a uid of at least six characters, and the result is the key of this user's
		// record.
		myReferCode=mAuth.getCurrentUser().getUid().substring((mAuth.getCurrentUser().getUid().length()) - 6);

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty KYC field only marks the field with an error; nothing is written.
				if (kyc_number.getText().toString().equals("")) {
					kyc_number.setError("Please enter Paytm KYC number");
				} else {

					if (!isNetworkAvailable()) {
						Intent intent=new Intent(GetKycNumber.this,NoInternet.class);
						startActivity(intent);
						finish();
						return;
					}
					// An empty referral field goes straight to the plain write; any text at all,
					// even spaces, triggers the database lookup first.
					if (kyc_refer.getText().toString().equals("")){
						updateDb(0);
					}else {
						checkIfReferCodeIsCorrectOrNot();
					}

				}


			}
		});

		// Shows the interstitial as soon as it has loaded; the other callbacks do nothing.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mInterstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
			}

			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the interstitial ad is closed.

			}
		});
	}

	/**
	 * Reads the whole users node once, then accepts the trimmed code only if it is alphanumeric
	 * and present as a direct child key; on success it runs updateDb(1), on failure it only shows
	 * a toast and the user can edit and resubmit.
	 */
	private void checkIfReferCodeIsCorrectOrNot() {

		final DatabaseReference usersRef;
		usersRef = FirebaseDatabase.getInstance().getReference().child("users");
		usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// A code is letters and digits, like the uid it comes from; no key holds anything else.
				if(!kyc_refer.getText().toString().trim().matches("[A-Za-z0-9]+") || !dataSnapshot.hasChild(kyc_refer.getText().toString().trim())){
					// No write happens on a wrong code, so the user stays on this screen.
					Toast.makeText(GetKycNumber.this, "Refer code is wrong", Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(GetKycNumber.this, "Refer code is Correct", Toast.LENGTH_SHORT).show();

						// The lookup uses the trimmed code, but updateDb reads the field text
						// again untrimmed when it stores refercode and addresses the referrer.
						updateDb(1);
					}

				}



			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				// A cancelled read writes nothing and leaves the button usable for another try.
				Toast.makeText(GetKycNumber.this, "Try again!", Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * Writes this user's record and ten zeroed task counters, then opens Home. Branch 1 also
	 * stores refercode and credits the referrer; branch 0 does neither. Any other value does
	 * nothing.
	 */
	private void updateDb(int referCorrect) {
		if (referCorrect==1){
			Calendar calendar = Calendar.getInstance();
			// Gives a two-digit day, two-digit month and four-digit year with no separators, all
			// from the device clock.
			SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
			String date = df.format(calendar.getTime());
			FirebaseDatabase database = FirebaseDatabase.getInstance();
			DatabaseReference myRef = database.getReference("users").child(myReferCode);
			Map<String, Object> map = new HashMap<>();
			map.put("name", mAuth.getCurrentUser().getDisplayName());
			map.put("email", mAuth.getCurrentUser().getEmail());
			map.put("kycnumber", kyc_number.getText().toString());
			map.put("refercode",kyc_refer.getText().toString());
			map.put("myrefercode",myReferCode);
			// updateChildren only merges the keys given, but balance and totalwithdrawn are always
			// reset to "0" for this user's key each time this runs.
			map.put("balance", "0");
			map.put("totalwithdrawn", "0");
			map.put("date", date);


			DatabaseReference RootRef;
			RootRef = FirebaseDatabase.getInstance().getReference();
			// Asynchronous: the writes below and the switch to Home run before this callback
			// fires, so crediting the referrer finishes after the activity has finished.
			RootRef.addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
					try {
						if (referred==0){
							// Both values are stored as strings; a missing node makes getValue()
							// null and a non-numeric string throws, and either exception lands in
							// the catch, so the referrer is simply not credited.
							referPoint = Integer.valueOf(dataSnapshot.child("values")
									.child("referpoints")
									.getValue().toString());
							points = Integer.valueOf(dataSnapshot.child("users").child(kyc_refer.getText().toString())
									.child("balance")
									.getValue().toString());

//       PUT REFER BALANCE IN TOTAL BALANCE
							updateReferPoints();
							// Only reached if both reads and updateReferPoints started without
							// throwing.
							referred=1;
						}



					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
				// Writes the sum back as a string, e.g. balance "40" plus referpoints "10" stores
				// "50", then pushes a new auto-keyed referlist entry holding this user's display
				// name.
				private void updateReferPoints() {
					FirebaseDatabase database = FirebaseDatabase.getInstance();
					DatabaseReference myRef = database.getReference("users").child(kyc_refer.getText().toString());
					Map<String, Object> map = new HashMap<>();
					map.put("balance", String.valueOf(points + referPoint));
					myRef.updateChildren(map);
					DatabaseReference referListRef = database.getReference("users").child(kyc_refer.getText().toString()).child("referlist");
					// push() creates a unique, time-ordered child key locally, so repeated
					// referrals add entries instead of overwriting one.
					String uniqueId = referListRef.push().getKey();
					referListRef = referListRef.child(uniqueId);

					Map<String, Object> referEntry = new HashMap<>();
					referEntry.put("name",mAuth.getCurrentUser().getDisplayName());

					referListRef.updateChildren(referEntry);
				}
				@Override
				public void onCancelled(@NonNull DatabaseError databaseError) {

				}
			});


			// Stores deviceId mapped to the email, merged into the deviceid node so other devices'
			// entries stay.
			DatabaseReference deviceIdRef = database.getReference("deviceid");
			Map<String, Object> deviceIdEntry = new HashMap<>();
			deviceIdEntry.put(deviceId,
					mAuth.getCurrentUser().getEmail());

			// Each of task1 to task10 under completedtaskinfo gets click, impression and download
			// set to "0".
			DatabaseReference task1 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
			Map<String, Object> map1 = new HashMap<>();
			map1.put("click", "0");
			map1.put("impression", "0");
			map1.put("download", "0");

			DatabaseReference task2 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
			Map<String, Object> map2 = new HashMap<>();
			map2.put("click", "0");
			map2.put("impression", "0");
			map2.put("download", "0");


			DatabaseReference task3 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
			Map<String, Object> map3 = new HashMap<>();
			map3.put("click", "0");
			map3.put("impression", "0");
			map3.put("download", "0");


			DatabaseReference task4 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
			Map<String, Object> map4 = new HashMap<>();
			map4.put("click", "0");
			map4.put("impression", "0");
			map4.put("download", "0");


			DatabaseReference task5 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
			Map<String, Object> map5 = new HashMap<>();
			map5.put("click", "0");
			map5.put("impression", "0");
			map5.put("download", "0");


			DatabaseReference task6 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
			Map<String, Object> map6 = new HashMap<>();
			map6.put("click", "0");
			map6.put("impression", "0");
			map6.put("download", "0");


			DatabaseReference task7 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
			Map<String, Object> map7 = new HashMap<>();
			map7.put("click", "0");
			map7.put("impression", "0");
			map7.put("download", "0");


			DatabaseReference task8 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
			Map<String, Object> map8 = new HashMap<>();
			map8.put("click", "0");
			map8.put("impression", "0");
			map8.put("download", "0");


			DatabaseReference task9 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
			Map<String, Object> map9 = new HashMap<>();
			map9.put("click", "0");
			map9.put("impression", "0");
			map9.put("download", "0");


			DatabaseReference task10 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
			Map<String, Object> map10 = new HashMap<>();
			map10.put("click", "0");
			map10.put("impression", "0");
			map10.put("download", "0");

			task1.updateChildren(map1);
			task2.updateChildren(map2);
			task3.updateChildren(map3);
			task4.updateChildren(map4);
			task5.updateChildren(map5);
			task6.updateChildren(map6);
			task7.updateChildren(map7);
			task8.updateChildren(map8);
			task9.updateChildren(map9);
			task10.updateChildren(map10);
			deviceIdRef.updateChildren(deviceIdEntry);
			// The profile write is issued after the task counters, but each updateChildren is sent
			// independently and none is awaited before Home opens.
			myRef.updateChildren(map);
			Intent intent = new Intent(this, Home.class);
			// Home receives the code as typed, passed as the "referid" extra.
			intent.putExtra("referid",kyc_refer.getText().toString());
			startActivity(intent);
			finish();
		}else if (referCorrect==0){
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
			String date = df.format(calendar.getTime());
			FirebaseDatabase database = FirebaseDatabase.getInstance();
			DatabaseReference myRef = database.getReference("users").child(myReferCode);
			Map<String, Object> map = new HashMap<>();
			map.put("name", mAuth.getCurrentUser().getDisplayName());
			map.put("email", mAuth.getCurrentUser().getEmail());
			map.put("kycnumber", kyc_number.getText().toString());
			map.put("myrefercode",myReferCode);
			map.put("balance", "0");
			map.put("totalwithdrawn", "0");
			map.put("date", date);
			DatabaseReference deviceIdRef = database.getReference("deviceid");
			Map<String, Object> deviceIdEntry = new HashMap<>();
			deviceIdEntry.put(deviceId,
					mAuth.getCurrentUser().getEmail());

			DatabaseReference task1 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
			Map<String, Object> map1 = new HashMap<>();
			map1.put("click", "0");
			map1.put("impression", "0");
			map1.put("download", "0");

			DatabaseReference task2 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
			Map<String, Object> map2 = new HashMap<>();
			map2.put("click", "0");
			map2.put("impression", "0");
			map2.put("download", "0");


			DatabaseReference task3 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
			Map<String, Object> map3 = new HashMap<>();
			map3.put("click", "0");
			map3.put("impression", "0");
			map3.put("download", "0");


			DatabaseReference task4 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
			Map<String, Object> map4 = new HashMap<>();
			map4.put("click", "0");
			map4.put("impression", "0");
			map4.put("download", "0");


			DatabaseReference task5 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
			Map<String, Object> map5 = new HashMap<>();
			map5.put("click", "0");
			map5.put("impression", "0");
			map5.put("download", "0");


			DatabaseReference task6 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
			Map<String, Object> map6 = new HashMap<>();
			map6.put("click", "0");
			map6.put("impression", "0");
			map6.put("download", "0");


			DatabaseReference task7 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
			Map<String, Object> map7 = new HashMap<>();
			map7.put("click", "0");
			map7.put("impression", "0");
			map7.put("download", "0");


			DatabaseReference task8 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
			Map<String, Object> map8 = new HashMap<>();
			map8.put("click", "0");
			map8.put("impression", "0");
			map8.put("download", "0");


			DatabaseReference task9 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
			Map<String, Object> map9 = new HashMap<>();
			map9.put("click", "0");
			map9.put("impression", "0");
			map9.put("download", "0");


			DatabaseReference task10 = database.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
			Map<String, Object> map10 = new HashMap<>();
			map10.put("click", "0");
			map10.put("impression", "0");
			map10.put("download", "0");

			task1.updateChildren(map1);
			task2.updateChildren(map2);
			task3.updateChildren(map3);
			task4.updateChildren(map4);
			task5.updateChildren(map5);
			task6.updateChildren(map6);
			task7.updateChildren(map7);
			task8.updateChildren(map8);
			task9.updateChildren(map9);
			task10.updateChildren(map10);
			deviceIdRef.updateChildren(deviceIdEntry);
			myRef.updateChildren(map);
			Intent intent = new Intent(this, Home.class);
			// An empty "referid" extra signals to Home that no code was used.
			intent.putExtra("referid","");
			startActivity(intent);
			finish();

		}

	}

	/**
	 * Click handler bound from the layout; behaves like the system back action.
	 */
	public void onClickBackItem(View v) {
		onBackPressed();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports connected; a connecting or absent
		// network counts as offline.
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	/**
	 * Creates and starts loading the interstitial; onCreate must call this before setting the
	 * listener, since mInterstitialAd is null until then.
	 */
	private void LoadInterstitialAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

}
