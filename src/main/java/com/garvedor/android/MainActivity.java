package com.garvedor.android;

import android.animation.Animator;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PopupMenu;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.garvedor.android.adapters.CallHistoryAdapter;
import com.garvedor.android.billing.BillingHelper;
import com.garvedor.android.billing.BillingResult;
import com.garvedor.android.billing.Inventory;
import com.garvedor.android.billing.Purchase;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.PhoneVerifier;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.database.NotificationDao;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.fragments.ContactsFragment;
import com.garvedor.android.fragments.HistoryFragment;
import com.garvedor.android.fragments.PopularFragment;
import com.garvedor.android.models.RingtoneResponse;
import com.garvedor.android.models.SessionData;
import com.garvedor.android.models.HistoryData;
import com.garvedor.android.models.SettingsResponse;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.settings.SettingsAboutActivity_;
import com.garvedor.android.settings.SetttingsActivity_;
import com.garvedor.android.widgets.ColoredButton;
import com.garvedor.android.widgets.CountdownProgressDialog;
import com.garvedor.android.widgets.DialPadView;
import com.garvedor.android.widgets.DialpadTabBar;
import com.garvedor.android.widgets.HistoryFilterPopup;
import com.garvedor.android.widgets.NonSwipeableViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseThemedActivity
        implements HistoryFilterPopup.FilterListener, DialpadTabBar.TabListener, VerifiableActivity {

    public static boolean adsRemoved = false;
    BroadcastReceiver refreshReceiver;
    boolean pendingLaunch = false;
    int previousTab = 0;
    Animation fabHideAnimation;
    Animation fabShowAnimation;
    private Gson gson;
    private Intent launchIntent;
    private SessionStore sessionManager;
    private SessionData session;
    private SlidePagerAdapter pagerAdapter;
    private PhoneVerifier premiumValidator;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (billingClient != null) {
            billingClient.handleActivityResult(requestCode, resultCode, data);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (premiumValidator != null) {
            premiumValidator.handleVerifyResult(requestCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean noValidation = false;

        final String regId = Preferences.getString("registerID", null);
        if (regId == null) {
            Intent intent = new Intent(this, StartActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            noValidation = true;
        } else if (!DisplayUtils.isSetupComplete(this)) {
            Intent intent = new Intent(this, StartActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            noValidation = true;
        }

        if (noValidation) {
            finish();
            return;
        }

        Preferences.putLong("appStartCount", Preferences.getLong("appStartCount", 0L) + 1L);

        if (Preferences.getBoolean("verified", false) && !Preferences.getBoolean("check_ads", false)) {

            RestClient.getApi(getApplicationContext()).checkAds().enqueue(new Callback<SettingsResponse>() {
                @Override
                public void onResponse(Call<SettingsResponse> call, Response<SettingsResponse> response) {
                    if (response != null) {
                        if (response.body() != null) {
                            SettingsResponse settings = response.body();
                            if (settings.premiumPrice > 0) {
                                Preferences.putInt("premium_price", settings.premiumPrice);
                            }
                            Preferences.putBoolean("check_ads", true);
                            Preferences.putBoolean("ads", settings.ads);
                            adsRemoved = !settings.ads;
                            Preferences.putBoolean("red_bg", settings.red_bg);

                            Preferences.putBoolean("old", settings.old);
                            Preferences.putString("old_notice", settings.old_notice);

                            if (settings.old) {
                                DisplayUtils.showLegacyNoticeDialog(regId, MainActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SettingsResponse> call, Throwable t) {

                }
            });
        }


        gson = new GsonBuilder().create();
        sessionManager = SessionStore.getInstance(this);
        session = sessionManager.getSession();

        if (!DisplayUtils.isCallServiceRunning(this)) {
            Intent serviceIntent = new Intent(this, CallService.class);
            startService(serviceIntent);
        }

        clearNotifications();

        setContentView(R.layout.activity_main);

        fabShowAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_show);
        fabHideAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_hide);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        toolbar.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColor(this)));
        headerLayout.setVisibility(View.VISIBLE);

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();

        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());

        callHistoryFragment = new HistoryFragment();
        contactsFragment = new ContactsFragment();
        ringtonesFragment = new PopularFragment();

        pagerAdapter.addFragment(callHistoryFragment);
        pagerAdapter.addFragment(contactsFragment);
        pagerAdapter.addFragment(ringtonesFragment);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (filterActive) {
                    if (position != previousTab) {

                        previousTab = position;

                    }
                } else {
                    hideSearchPanel();
                    if (position != previousTab) {

                        previousTab = position;
                    }
                    if (position == 1) {
                        if (dialPadOpen) {
                            dialPad.hideDialPad();
                        }

                    } else if (position == 2) {
                        addButton.hide();
                    }
                    if (position != 2) {
                        addButton.show();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                int heightStatusbar = getResources().getDimensionPixelSize(resourceId);
                headerSpacer.setPadding(0, heightStatusbar, 0, 0);
            }
        }

        notificationsCount.setTextColor(ThemeUtils.getTextColor(this));
        callIssuesCount.setTextColor(ThemeUtils.getTextColor(this));
        requestCount.setTextColor(ThemeUtils.getTextColor(this));

        updateHeader();

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (filterActive) {
                    showFilterPopup();
                } else {
                    View drawer = navigationView;
                    if (drawer == null || !drawerLayout.isDrawerOpen(drawer)) {
                        drawerLayout.openDrawer(Gravity.START);
                    } else {
                        drawerLayout.closeDrawers();
                    }
                }
            }
        });

        headerSpacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!filterActive) {
                    View drawer = navigationView;
                    if (drawer == null || !drawerLayout.isDrawerOpen(drawer)) {
                        drawerLayout.openDrawer(Gravity.START);
                    } else {
                        drawerLayout.closeDrawers();
                        startActivity(new Intent(MainActivity.this, MyProfileActivity_.class));
                    }
                }
            }
        });

        upgradeBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View drawer = navigationView;
                if (drawer != null && drawerLayout.isDrawerOpen(drawer)) {
                    drawerLayout.closeDrawers();
                }
                Intent intent = new Intent(MainActivity.this, UpgradeActivity_.class);
                startActivity(intent);
            }
        });

        verifyPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View drawer = navigationView;
                if (drawer != null && drawerLayout.isDrawerOpen(drawer)) {
                    drawerLayout.closeDrawers();
                }
                validatePremium();
            }
        });

        notificationsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, NotificationsActivity_.class));
            }
        });

        callsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                callsRow.setEnabled(false);
                contactsRow.setEnabled(true);
                favoritesRow.setEnabled(true);
                ringtonesRow.setEnabled(true);
                viewPager.setCurrentItem(0);
                tabBar.setActiveTab(DialpadTabBar.TabType.PHONE);
            }
        });
        contactsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                callsRow.setEnabled(true);
                contactsRow.setEnabled(false);
                favoritesRow.setEnabled(true);
                ringtonesRow.setEnabled(true);
                viewPager.setCurrentItem(1);
                tabBar.setActiveTab(DialpadTabBar.TabType.CONTACTS);
            }
        });
        favoritesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, FavoritesActivity_.class));
            }
        });

        ringtonesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                callsRow.setEnabled(true);
                contactsRow.setEnabled(true);
                favoritesRow.setEnabled(true);
                ringtonesRow.setEnabled(false);
                tabBar.setActiveTab(DialpadTabBar.TabType.RINGTONES);
                viewPager.setCurrentItem(2);

            }
        });
        settingsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, SetttingsActivity_.class));
            }
        });
        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, SettingsAboutActivity_.class));
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        requestsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, RequestsActivity_.class));
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getPackageName()));
                startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, FeedBackActivity_.class));
            }
        });
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, FaqActivity_.class));
            }
        });
        toolbarSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SearchActivity_.class));
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                callsRow.setEnabled(true);
                contactsRow.setEnabled(true);
                favoritesRow.setEnabled(true);
                ringtonesRow.setEnabled(true);
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        callsRow.setEnabled(false);
                        break;
                    case 1:
                        contactsRow.setEnabled(false);
                        break;
                    case 2:
                        ringtonesRow.setEnabled(false);
                        break;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        this.tabBar.setOnClickListener(this);
        if (getIntent() != null && getIntent().hasExtra("ringtones")) {
            viewPager.setCurrentItem(2);
            tabBar.setActiveTab(DialpadTabBar.TabType.RINGTONES);
        } else {
            tabBar.setActiveTab(DialpadTabBar.TabType.PHONE);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.startContactChooser(MainActivity.this, null);
            }
        });

        fabShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addButton.show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fabHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addButton.hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSearchPanel();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the history tab filters its list, the other tabs get the ringtones menu
                if (viewPager.getCurrentItem() == 0) {
                    showFilterPopup();
                    return;
                }
                showRingtonesMenu();
            }
        });

        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialPad.getDialPadText() != null && dialPad.getDialPadText().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(dialPad.getDialPadText())));
                    startActivity(intent);
                }
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SendSmsActivity_.class));
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.startContactChooser(MainActivity.this, null);
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialPad != null && dialPad.getDialPadText() != null) {
                    new AsyncFavorite(MainActivity.this, dialPad.getDialPadText()).execute();
                }
            }
        });
        dialPad.setDialPadListener(new DialPadView.DialPadListener() {
            @Override
            public void onDialPadShownChanged(boolean shown) {
                dialPadOpen = shown;
                tabBar.setDialpadIconType(shown ? DialpadTabBar.DialpadIconType.CALL : DialpadTabBar.DialpadIconType.DIALPAD);
                tabBar.setDialpadIconState(shown ? DialpadTabBar.DialpadState.LARGE : DialpadTabBar.DialpadState.NORMAL);
            }

            @Override
            public void onResultsShownChanged(boolean shown) {
            }
        });

        launchIntent = getIntent();

        if (launchIntent.hasExtra("battery_optimization")) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Preferences.getBoolean("askedForBatterOptimizations", false)) {

                    Preferences.putBoolean("askedForBatterOptimizations", true);

                    if (!DisplayUtils.isIgnoringBatteryOptimizations(this)) {

                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getIntent().getBooleanExtra("open_battery_optimizations", false)) {
                if (!DisplayUtils.isIgnoringBatteryOptimizations(this)) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        long appStartCount = Preferences.getLong("appStartCount", 0L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                if (!telecomManager.getDefaultDialerPackage().equals(getPackageName())) {
                    // Periodically ask the user to make this app the default dialer
                    if (appStartCount == 2 || appStartCount % 10 == 5) {
                        Intent intent = new Intent(android.telecom.TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                        intent.putExtra(android.telecom.TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                        startActivity(intent);
                    }
                } else {

                    telecomManager.cancelMissedCallsNotification();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (appStartCount == 3) {
            View defaultDialogView = getLayoutInflater().inflate(R.layout.default_call_app_dialog, null);

            AppCompatButton okButton = (AppCompatButton) defaultDialogView.findViewById(R.id.okButton);

            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);


            builder.setView(defaultDialogView);
            final AlertDialog dialog = builder.create();
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        if (launchIntent.getData() != null && launchIntent.getData().isHierarchical()
                && launchIntent.getData().getQueryParameter("tab") != null) {
            int tabIndex = Integer.parseInt(launchIntent.getData().getQueryParameter("tab"));
            viewPager.setCurrentItem(tabIndex);
        }

        if (launchIntent.getData() != null && launchIntent.getData().isOpaque()) {
            String number = PhoneNumberUtils.getNumberFromIntent(launchIntent, this);

            if (number != null && number.length() > 0) {
                dialPad.showDialPad();
                dialPad.setNumber(number);
            }
        }

        initBilling();

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("REFRESH_CALL_HISTORY")) {
                    if (callHistoryFragment != null) {
                        callHistoryFragment.reloadHistory();
                    }
                }
                if (intent.getAction().equals("REFRESH_CONTACTS")) {
                    if (contactsFragment != null) {
                        contactsFragment.refreshSections();
                    }
                }
                if (intent.getAction().equals("REFRESH_FAVORITES")) {
                    if (contactsFragment != null) {
                        contactsFragment.refreshSections();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_CONTACTS");
        intentFilter.addAction("REFRESH_CALL_HISTORY");
        intentFilter.addAction("REFRESH_FAVORITES");

        registerReceiver(refreshReceiver, intentFilter);

        if (!Preferences.getBoolean("presentation", false)) {
            Preferences.putBoolean("presentation", true);
            startActivity(new Intent(this, PopupActivity_.class));
        }

        if (ThemeUtils.isYellowTheme()) {
            addButton.setImageResource(R.drawable.icon_add_dark);
        } else {
            addButton.setImageResource(R.drawable.icon_add_light);
        }

        filterPopup = HistoryFilterPopup.create(this, filterMode);
        filterPopup.filterListener = this;
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));

        contentOverlay.bringToFront();

        if (launchIntent.hasExtra("verify")) {
            validatePremium();
        }

        drawerLayout.setScrimColor(Color.parseColor("#4D000000"));

        DisplayUtils.refreshPremiumStatus(this);

        // Re-sync in the background when the last sync is older than 30 days
        if (Preferences.getLong("last_sync", -1L) > 0 &&
                Preferences.getLong("last_sync", -1L) < (System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    DisplayUtils.startSync(MainActivity.this);
                }
            };

            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.billingClient != null) {
            this.billingClient.dispose();
        }

        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }

        this.billingClient = null;
    }

    public final void initBilling() {
        try {

            if (this.billingClient != null) {
                this.billingClient.dispose();
            }

            this.billingClient = new BillingHelper(this, getString(R.string.iab_public_key));

            this.billingClient.startSetup(new BillingHelper.OnInitListener() {
                @Override
                public final void onInitFinished(BillingResult result) {
                    if (result.isSuccess()) {

                        adsRemoved = true;

                        List<String> mSkus = new ArrayList<>();
                        mSkus.add("no_ads");
                        BillingHelper helper = billingClient;
                        BillingHelper.OnInventoryListener inventoryListener = new BillingHelper.OnInventoryListener() {
                            @Override
                            public final void onInventoryLoaded(BillingResult result, Inventory inv) {
                                if (result.isSuccess() && inv.purchases.containsKey("no_ads")) {
                                    Preferences.putBoolean("no_ads", true);
                                    BillingHelper consumeHelper = billingClient;
                                    Purchase p = inv.purchases.get("no_ads");
                                    BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
                                    };
                                    // Consume the purchase on a background thread
                                    consumeHelper.checkNotDisposed();
                                    consumeHelper.checkSetupDone("consume");
                                    List<Purchase> purchases = new ArrayList<>();
                                    purchases.add(p);
                                    Handler consumeHandler = new Handler();
                                    consumeHelper.flagStartAsync("consume");
                                    new Thread(new BillingHelper.ConsumeTask(consumeHelper, purchases, consumeListener, consumeHandler)).start();
                                }
                            }
                        };
                        // Query the inventory on a background thread
                        Handler handler = new Handler();
                        helper.checkNotDisposed();
                        helper.checkSetupDone("queryInventory");
                        helper.flagStartAsync("refresh inventory");
                        new Thread(new BillingHelper.QueryInventoryTask(helper, mSkus, inventoryListener, handler)).start();
                    }
                }
            });

        } catch (Exception ex) {

        }
    }

    public final void validatePremium() {
        final CountdownProgressDialog progressDialog = new CountdownProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        premiumValidator = new PhoneVerifier();
        premiumValidator.startVerification(this, new PhoneVerifier.VerifyListener() {
            @Override
            public final void onVerified() {
                progressDialog.dismiss();
                updateVerification();
                Preferences.putLong("last_validate_premium", 0L);
                DisplayUtils.refreshPremiumStatus(MainActivity.this);
            }

            @Override
            public final void onVerifyFailed() {
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this, getString(R.string.error_text), Toast.LENGTH_SHORT).show();
            }
        });
    }

    final void showFilterPopup() {

        filterPopup.filter = filterMode;
        filterPopup.updateSelection();
        filterPopup.showAsDropDown(filterAnchor);
        View container = filterPopup.getContentView().getRootView();
        Context context = filterPopup.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    final void updateHeader() {

        accountName.setText(session.name);
        versionText.setText(getString(R.string.nav_version_text, "2.0.8"));

        if (session.thumb.equals("")) {
            profileImage.setImageResource(R.drawable.profile_image_106x106);
        } else {
            Picasso.with(this).load(session.thumb)
                    .placeholder(R.drawable.profile_image_106x106)
                    .error(R.drawable.profile_image_106x106)
                    .transform(new CircleTransform())
                    .into(profileImage, null);
        }

        if (Preferences.getBoolean("premium", false)) {
            upgradeBanner.setVisibility(View.GONE);
            upgradeDivider.setVisibility(View.GONE);
            proBadge.setVisibility(View.VISIBLE);
            proBadge.setImageResource(DisplayUtils.getDrawableId(this,
                    "pro_" + StringUtils.lowerCase(Preferences.getString("theme", "Yellow"))));
        } else {
            upgradeBanner.setVisibility(View.VISIBLE);
            upgradeDivider.setVisibility(View.VISIBLE);
            proBadge.setVisibility(View.INVISIBLE);
        }

        updateBadges();

        int outgoingReqCount = Preferences.getInt("unread_outgoing_req_count", 0);
        String incomingReq = Preferences.getString("request_incoming", null);

        if (incomingReq != null) {
            Type type = new TypeToken<ArrayList<SessionData>>() {
            }.getType();
            ArrayList<SessionData> list = gson.fromJson(incomingReq, type);

            if (list != null) {

                if (list.size() > 0 || outgoingReqCount > 0) {
                    requestLayout.setVisibility(View.VISIBLE);
                    requestCount.setText(String.valueOf(list.size() + outgoingReqCount));
                    return;
                }
            }
        }
        requestLayout.setVisibility(View.GONE);
    }

    private void updateBadges() {

        long unreadCount = DatabaseUtils.queryNumEntries(
                NotificationDao.getInstance(this).helper.getReadableDatabase(), "notifications", "read = 0");

        int issuesCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!DisplayUtils.hasPermissions(this)) {
                issuesCount += 1;
            }
        }

        if (!DisplayUtils.isIgnoringBatteryOptimizations(this)) {
            issuesCount += 1;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TelecomManager telecomManager = null;
            try {
                telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                if (!telecomManager.getDefaultDialerPackage().equals(getPackageName())) {
                    issuesCount += 1;
                }
            } catch (Exception ex) {

            }
        }

        if (unreadCount > 0 || issuesCount > 0) {
            notificationBadge.setVisibility(View.VISIBLE);
        } else {
            notificationBadge.setVisibility(View.GONE);
        }

        if (unreadCount > 0) {
            notificationsCountLayout.setVisibility(View.VISIBLE);
            notificationsCount.setText(String.valueOf(unreadCount));
        } else {
            notificationsCountLayout.setVisibility(View.GONE);
        }

        if (issuesCount > 0) {
            callIssuesLayout.setVisibility(View.VISIBLE);
            callIssuesCount.setText(String.valueOf(issuesCount));
        } else {
            callIssuesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        session = sessionManager.getSession();
        clearNotifications();
        updateVerification();
        updateBadges();
        updateHeader();

        // Offer to dial a phone number that was just copied to the clipboard
        String clipText = "";

        try {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {

                ClipDescription description = clipboard.getPrimaryClipDescription();
                if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() != 0) {

                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                        if (item != null) {
                            clipText = (String) item.getText();
                        }
                    }
                }
            }

        } catch (Exception ex) {

        }

        if (clipText != null && !clipText.equals("") && !Preferences.getString("last_copy_text", "").equals(clipText)) {
            Preferences.putString("last_copy_text", clipText);

            final PhoneNumber phoneNumber = new PhoneNumber(clipText);

            if (phoneNumber.isValid()) {
                View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);

                TextView titleText = (TextView) dialogView.findViewById(R.id.title);
                TextView message = (TextView) dialogView.findViewById(R.id.message);
                ColoredButton okButton = (ColoredButton) dialogView.findViewById(R.id.positiveButton);
                ColoredButton cancelButton = (ColoredButton) dialogView.findViewById(R.id.negativeButton);

                titleText.setText(R.string.number_copied);
                message.setText(getString(R.string.number_copied_message, phoneNumber.getOriginalNumber()));

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);

                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.show();

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialPad.showDialPad();
                        dialPad.setNumber(phoneNumber.getOriginalNumber());
                    }
                });
            }
        }

        long lastUpdate = Preferences.getLong("last_ringtone_refresh", 0L);
        if (!DateUtils.isToday(lastUpdate)) {
            loadRingtones();
        }
    }

    private void updateVerification() {
        if (Preferences.getBoolean("verified", false)) {
            accountNumber.setText(sessionManager.getSession().number.getFormattedNumber());
            verifyPrompt.setVisibility(View.GONE);
        } else {
            accountNumber.setText(getString(R.string.unverified_acc));
            verifyPrompt.setVisibility(View.VISIBLE);
        }
    }

    private void clearNotifications() {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(5473273);
        mNotificationManager.cancel(5473272);
        CallService.clearMissedCalls();
        CallService.clearBlockedCalls();
    }

    @Override
    protected final String getScreenName() {
        return "Calls Tab";
    }

    public final void setTitleText(String text) {
        titleLabel.setText(text);
    }

    public final void closeSearch() {

        hideSearchPanel();
        this.callHistoryFragment.refresh();
    }

    public final void showSearchPanel() {

        searchActive = true;

        appBarLayout.setExpanded(true, false);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsibleHeader.getLayoutParams();
        // Scroll flags: snap only
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        collapsibleHeader.setLayoutParams(params);

        searchPanel.bringToFront();
        searchPanel.invalidate();
        searchPanel.animate().setDuration(250L).translationY(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public final void hideSearchPanel() {

        searchActive = false;

        searchPanel.animate().setDuration(250L).translationY(searchPanel.getHeight() * -1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                searchPanel.clearAnimation();

                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsibleHeader.getLayoutParams();
                // Scroll flags: scroll | enterAlways
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                collapsibleHeader.setLayoutParams(params);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public final void loadRingtones() {
        RestClient.getApi(this).getRingtones().enqueue(new Callback<RingtoneResponse>() {
            @Override
            public final void onResponse(Call<RingtoneResponse> call, Response<RingtoneResponse> response) {
                if (response.isSuccessful()) {
                    RingtoneResponse ringtones = response.body();
                    Preferences.putString("ringtone_populars", gson.toJson(ringtones.populars));
                    Preferences.putLong("last_ringtone_refresh", new Date().getTime());
                    ringtonesFragment.refresh();
                }
            }

            @Override
            public final void onFailure(Call<RingtoneResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public final void onContactsClicked() {
        if (searchActive) {
            closeSearch();
        }
        viewPager.setCurrentItem(1);
        if (dialPadOpen) {
            dialPad.hideDialPad();
        }
        if (filterActive) {
            onBackPressed();
        }
        tabBar.setActiveTab(DialpadTabBar.TabType.CONTACTS);
    }

    @Override
    public final void onRingtonesClicked() {
        if (searchActive) {
            closeSearch();
        }
        viewPager.setCurrentItem(2);
        if (dialPadOpen) {
            dialPad.hideDialPad();
        }
        if (filterActive) {
            onBackPressed();
        }
        tabBar.setActiveTab(DialpadTabBar.TabType.RINGTONES);
    }

    @Override
    public final void onDialpadClicked() {
        if (searchActive) {
            closeSearch();
        }
        if (dialPadOpen) {
            dialPad.hideDialPad();
        } else {
            dialPad.showDialPad();
        }
    }

    @Override
    public final void onCallClicked() {
        if (dialPadOpen) {
            dialPad.callOrRedial();
        }
    }

    @Override
    public final void onPhoneClicked() {
        if (searchActive) {
            closeSearch();
        }
        viewPager.setCurrentItem(0);
        tabBar.setActiveTab(DialpadTabBar.TabType.PHONE);
    }

    @Override
    public void onBackPressed() {
        if (filterActive) {
            filterMode = HistoryFilterPopup.FilterMode.ALL;
            updateFilterTitle(filterMode);
            callHistoryFragment.setFilter(filterMode);
        } else {
            if (searchActive) {
                closeSearch();
            } else {
                View drawer = navigationView;
                if (!(drawer != null && drawerLayout.isDrawerOpen(drawer))) {
                    if (dialPadOpen) {
                        dialPad.hideDialPad();
                    } else {
                        if (previousTab != 0) {
                            viewPager.setCurrentItem(0);
                            tabBar.setActiveTab(DialpadTabBar.TabType.PHONE);
                            previousTab = 0;
                        } else {
                            finish();
                        }
                    }
                } else {
                    drawerLayout.closeDrawers();
                }
            }
        }
    }

    @Override
    public final void onFilterSelected(int filter) {

        filterMode = filter;
        updateFilterTitle(filterMode);
        callHistoryFragment.setFilter(filterMode);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                filterPopup.dismiss();
            }
        }, 10L);
    }

    private void updateFilterTitle(int filter) {

        if (filter == HistoryFilterPopup.FilterMode.ALL) {
            filterActive = false;
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            filterActive = true;
            headerLayout.setVisibility(View.GONE);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            if (ThemeUtils.isYellowTheme()) {
                actionBar.setHomeAsUpIndicator(R.drawable.icon_close_black);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.icon_close_white);
            }

            switch (filter) {
                case HistoryFilterPopup.FilterMode.INCOMING:
                    actionBar.setTitle(R.string.history_filter_incoming_title);
                    break;
                case HistoryFilterPopup.FilterMode.OUTGOING:
                    actionBar.setTitle(R.string.history_filter_outgoing_title);
                    break;
                case HistoryFilterPopup.FilterMode.MISSED:
                    actionBar.setTitle(R.string.history_filter_missed_title);
                    break;
                case HistoryFilterPopup.FilterMode.REJECTED:
                    actionBar.setTitle(R.string.history_filter_rejected_title);
                    break;
                default:
                    break;
            }
        }

        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (filterActive) {
            getMenuInflater().inflate(R.menu.menu_more, menu);

            if (ThemeUtils.isYellowTheme()) {
                menu.findItem(R.id.action_filter).setIcon(R.drawable.icon_more_black);
            } else {
                menu.findItem(R.id.action_filter).setIcon(R.drawable.icon_more_white);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.action_filter: {
                showFilterPopup();
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public final void onDeleteAll() {
        filterPopup.dismiss();
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);

        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        ColoredButton okButton = (ColoredButton) dialogView.findViewById(R.id.positiveButton);
        ColoredButton cancelButton = (ColoredButton) dialogView.findViewById(R.id.negativeButton);

        titleText.setText(getString(R.string.remove_all));
        message.setText(getString(R.string.remove_all_confirmation_text));

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getContentResolver().delete(CallLog.Calls.CONTENT_URI, "", null);
                callHistoryFragment.reloadHistory();
            }
        });
    }

    private void showRingtonesMenu() {
        PopupMenu popup = new PopupMenu(actionBar.getThemedContext(), filterAnchor);
        popup.inflate(R.menu.ringtones_popup_menu);
        popup.setOnMenuItemClickListener(item -> {
            startActivity(new Intent(this, item.getItemId() == R.id.action_ringtone_search ? RingtoneSearchActivity_.class : RingtoneDownloadsActivity_.class));
            return true;
        });
        popup.show();
    }

    HistoryFragment callHistoryFragment;

    ContactsFragment contactsFragment;

    PopularFragment ringtonesFragment;

    protected Toolbar toolbar;

    protected RelativeLayout headerLayout;

    protected TextView headerTitle;

    protected TextView titleLabel;

    protected ImageButton searchButton;

    protected ImageButton moreButton;

    protected NonSwipeableViewPager viewPager;

    protected DrawerLayout drawerLayout;

    protected NavigationView navigationView;

    protected CoordinatorLayout coordinatorLayout;

    protected AppBarLayout appBarLayout;

    protected RelativeLayout collapsibleHeader;

    protected ImageView profileImage;

    protected TextView accountName;

    protected TextView accountNumber;

    protected ImageView proBadge;

    protected RelativeLayout upgradeBanner;

    protected View upgradeDivider;

    protected TextView verifyPrompt;

    protected RelativeLayout notificationsPanel;

    protected View notificationBadge;

    protected LinearLayout notificationsCountLayout;

    protected TextView notificationsCount;

    protected LinearLayout callIssuesLayout;

    protected TextView callIssuesCount;

    protected LinearLayout requestLayout;

    protected TextView requestCount;

    protected TextView versionText;

    protected RelativeLayout callsRow;

    protected RelativeLayout contactsRow;

    protected RelativeLayout favoritesRow;

    protected RelativeLayout ringtonesRow;

    protected RelativeLayout settingsRow;

    protected RelativeLayout aboutRow;

    protected RelativeLayout headerSpacer;

    protected DialpadTabBar tabBar;

    protected FloatingActionButton addButton;

    protected RelativeLayout searchPanel;

    protected View contentOverlay;

    protected DialPadView dialPad;

    protected ImageButton dialButton;

    protected ImageButton messageButton;

    protected ImageButton contactButton;

    protected ImageButton favoriteButton;

    ActionBar actionBar;

    CountdownProgressDialog progressDialog;

    public BillingHelper billingClient;
    private boolean filterActive = false;
    private int pendingFilter = 0;
    private int filterMode = HistoryFilterPopup.FilterMode.ALL;

    protected View filterAnchor;

    private HistoryFilterPopup filterPopup;

    private boolean searchActive = false;
    boolean dialPadOpen;

    private final int startYear = 1990;


    protected ImageButton menuButton;

    protected RelativeLayout requestsButton;

    protected RelativeLayout shareButton;

    protected RelativeLayout reportButton;

    protected RelativeLayout faqButton;

    protected RelativeLayout toolbarSearchLayout;

    protected TextView toolbarSearchText;

    protected RelativeLayout selectionBarLayout;

    protected ImageButton selectionCloseButton;

    protected ImageButton selectionAllButton;

    protected ImageButton selectionRemoveButton;

    protected ImageButton selectionBlockButton;

    protected TextView selectionText;

    @Override
    public final void verify() {
        validatePremium();
    }

    public final void onRetryRequested() {
        loadRingtones();
    }

    public final void attachSelection(final CallHistoryAdapter adapter) {
        adapter.onLongPressListener = new CallHistoryAdapter.OnLongPressListener() {
            @Override
            public void onLongPress() {
                adapter.selectionMode = true;
                adapter.notifyDataSetChanged();
                selectionBarLayout.setVisibility(View.VISIBLE);
            }
        };
        adapter.onCountChangedListener = new CallHistoryAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged(int selected, int total) {
                selectionText.setText(getString(R.string.selection_count, selected, total));
            }
        };
        adapter.onSelectionEmptyListener = new CallHistoryAdapter.OnSelectionEmptyListener() {
            @Override
            public void onSelectionEmpty() {
                endSelection(adapter);
            }
        };
        selectionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endSelection(adapter);
            }
        });
        selectionAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.selectedPositions.clear();
                for (int i = 0; i < adapter.items.size(); i++) {
                    adapter.selectedPositions.add(i);
                }
                adapter.notifyDataSetChanged();
                adapter.notifySelectionChanged();
            }
        });
        selectionRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int position : adapter.selectedPositions) {
                    for (long id : adapter.items.get(position).callLogIDs) {
                        getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[]{String.valueOf(id)});
                    }
                }
                endSelection(adapter);
                callHistoryFragment.reloadHistory();
            }
        });
        selectionBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int position : adapter.selectedPositions) {
                    HistoryData record = adapter.items.get(position);
                    adapter.spamManager.addSpammer(record.getName(), record.getNumber());
                }
                endSelection(adapter);
                callHistoryFragment.reloadHistory();
            }
        });
    }

    private void endSelection(CallHistoryAdapter adapter) {
        adapter.selectionMode = false;
        adapter.selectedPositions.clear();
        adapter.notifyDataSetChanged();
        selectionBarLayout.setVisibility(View.GONE);
    }
}
