/*
 * Runs the home screen of a video tools app: a horizontal list of other apps that open store
 * links, and a three-column grid of nine feature tiles. Tapping a tile records its position in
 * selectedPosition, then shows the interstitial if one is loaded; the ad listener's onAdClosed
 * later opens the screen for that same position and loads the next ad. If no ad is loaded, the
 * screen opens at once. A side drawer offers creations, rate, more apps and share. Back presses go
 * either to a rate dialog or, once the "rate" preference is set, to an exit screen started with
 * request code 89; an OK result from that screen finishes this activity. onCreate must run first,
 * because it creates prefs, rateDialog and the ad objects that the other methods use.
 */
package com.welrifen.videocompressor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.welrifen.videocompressor.Mystudo.Creatons_Actvty;
import com.welrifen.videocompressor.merge.Merger_Vdeo_Lst;
import com.welrifen.videocompressor.vdeo_lst.FolderLstVdeos;

public class StartActivity extends Activity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Static, so it is reachable without an instance; only tiles 2 and 4 write it, as 1 and 2, so
     * any other tile leaves whatever value was stored last.
     */
    public static int folderType;
    private ImageView navigationIcon;
/**
 * appsRecycler scrolls horizontally through the other-app links; iconsRecycler lays out the
 * feature tiles in a grid.
 */
RecyclerView appsRecycler,iconsRecycler;
/**
 * Backed by the private "pref" file; its only key here is the boolean "rate", which onBackPressed
 * reads and the rate-now button sets.
 */
SharedPreferences prefs;
SharedPreferences.Editor prefsEditor;
Animation bounceAnimation;
private Typeface typeface;
    private InterstitialAd interstitialAd;
 private AdView adView ;
    /**
     * appNames, appIcons and appUrls are parallel: item i shows appNames[i] and appIcons[i] and
     * opens appUrls[i]. The list length comes from appNames, so the other two arrays need at least
     * as many entries.
     */
    String[] appNames = {"Blur Video","Breaking Video","Video Filters ","Photo On Video","Text On Video","Name Art"};
    int[] appIcons = {R.drawable.app1,R.drawable.app2,R.drawable.app3,R.drawable.app4,R.drawable.app5,R.drawable.app6};
    String[] appUrls = {
            "https://play.google.com/store/apps/details?id=com.examplestudio.blurvideoandsquareblurvideo&hl=en",
            "https://play.google.com/store/apps/details?id=com.examplestudio.breakingnewsvideomaker&hl=en",
            "https://play.google.com/store/apps/details?id=com.examplestudio.videofilters&hl=en",
            "https://play.google.com/store/apps/details?id=com.examplestudio.addphotoonvideo&hl=en",
            "https://play.google.com/store/apps/details?id=com.examplestudio.addtextonvideo&hl=en",
            "https://play.google.com/store/apps/details?id=com.examplestudio.nameartfocusnfilters&hl=en"
    };
    /**
     * featureIcons, featureNames and featureGradients are parallel, with nine entries each, and
     * the tile count comes from featureIcons. Index 8 is drawn with the creations layout, so its
     * icon, name and gradient are never read at bind time. Tile positions match the switch cases
     * in both the click listener and onAdClosed.
     */
    int[] featureIcons = {R.drawable.minimize, R.drawable.cropy, R.drawable.cut, R.drawable.mute, R.drawable.music, R.drawable.convert,  R. drawable.addmusc, R.  drawable.merge_vd,R.drawable.gallery,};
            String[] featureNames = {"Compress Video", "Video Crop", "Trim Video", "Mute Video", "Video To Mp3", "Video Converter", "Add Music To Vd", "Merge Video", "Creations"};
    int[] featureGradients = {R.drawable.grad1, R.drawable.creations_gradient, R.drawable.sketch_gradient, R.drawable.moregradient, R.drawable. rate_gradient, R.drawable.graddd,R.drawable.con_grady, R.drawable.rate_gady,R.drawable.cre_grady};
    public DrawerLayout drawerLayout;
    /**
     * Matches the code checked in onRequestPermissionsResult, so only this request's results are
     * handled there.
     */
    private int permissionRequestCode = 99;
    /**
     * Built once in onCreate and shown by onBackPressed until the user has chosen to rate.
     */
    private Dialog rateDialog;
    /**
     * Asks for write first and read second; onRequestPermissionsResult depends on that order,
     * reading grantresults[0] as write and grantresults[1] as read.
     */
    private void requestStoragePermissions() {
        androidx.core.app.ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
    }


    /**
     * Tries the market: URI first. If no activity can handle it, the ActivityNotFoundException is
     * caught and the http store page is opened for the same package name instead. The flags launch
     * the store in its own task and keep it out of the history stack.
     */
    public void rateApp() {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        /**
         * Closes the drawer without animation (false) before acting, so it is already shut when
         * the user returns. Ids that match no case only close the drawer. Returning true marks the
         * item as handled.
         */
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            drawerLayout.closeDrawer(Gravity.LEFT,false);
            switch (item.getItemId()) {
                case R.id.menu_Creations:
                    startActivity(new Intent(getApplicationContext(), Creatons_Actvty.class));
                    break;
                case R.id.menu_rate:
                    rateApp();
                    break;
                case R.id.menu_more:
                    openDeveloperPage();
                    break;
                case R.id.menu_share:
                    shareApp();
                    break;

            }
            return true;

        }
    /**
     * Opens the developer page URL with ACTION_VIEW, so any app that handles the link may take it.
     */
    public void openDeveloperPage() {
        String url1 = "https://play.google.com/store/apps/developer?id=Example+Studio";
        Intent i1 = new Intent(Intent.ACTION_VIEW);
        i1.setData(Uri.parse(url1));
        startActivity(i1);

    }

       /**
        * EXTRA_TEXT is the prefix string followed by the content string with the package name
        * appended, so the package name always ends the shared text. The chooser is titled with
        * this activity's title.
        */
       public void shareApp() {
            String shareTitle = getString(R.string.share_title);
            String textPrefix = getString(R.string.share_text_prefix);
            String sharetext = getString(R.string.share_text_content);
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textPrefix + sharetext.concat(getPackageName()));
            startActivity(Intent.createChooser(sharingIntent, getTitle()));


    }

    /**
     * Request code 89 is used for the exit screen, both from onBackPressed and from the dialog's
     * cancel button. RESULT_OK from it closes the home screen as well; any other result leaves the
     * home screen in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 89 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Shared between the tile click listener, which writes it on every tap, and onAdClosed, which
     * reads it to choose the screen to open once the ad is dismissed.
     */
    private int selectedPosition;

    /**
     * Never calls super, so back never closes this activity directly. If the user has already
     * chosen to rate, it goes to the exit screen; otherwise it shows the rate dialog. It depends
     * on prefs and rateDialog from onCreate.
     */
    @Override
    public void onBackPressed() {
if (prefs.getBoolean("rate",false))
{
    startActivityForResult(new Intent(StartActivity.this, Ext_Actvty.class), 89);
}
else {
    rateDialog.show();
}


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    setContentView(R.layout.start_drawar);

        appsRecycler=findViewById(R.id.recyclerview);
        // Tells RecyclerView that adapter changes will not resize the view itself, so it can skip
        // a full relayout.
        appsRecycler.setHasFixedSize(true);
        appsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL,false));

        iconsRecycler=findViewById(R.id.recyclerview_icons);
        iconsRecycler.setHasFixedSize(true);

        // Three columns, so the nine tiles fill three rows.
        iconsRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));

        // Both adapters are inner classes, so they read the outer arrays, typeface, interstitialAd
        // and selectedPosition directly.
        AppListAdapter appsAdapter=new AppListAdapter(getApplicationContext(),appNames);
        appsRecycler.setAdapter(appsAdapter);

        FeatureIconAdapter featuresAdapter=new FeatureIconAdapter(getApplicationContext());
        iconsRecycler.setAdapter(featuresAdapter);
        TextView title=findViewById(R.id.ttle);
        title.setTypeface(Typeface.createFromAsset(getAssets(),"regular.ttf"));
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        // typeface is assigned after setAdapter, which still works because view holders read it
        // only when they are created, during layout after onCreate returns.
        typeface = Typeface.createFromAsset(getAssets(),"ProzaLibre-SemiBold.ttf");
        // Runs on every creation of the activity, whatever the current grant state.
        requestStoragePermissions();

        // Initialises the Mobile Ads SDK with the app id before any ad request is made.
        MobileAds.initialize(this, getString(R.string.app_id));

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);

        navigationIcon = findViewById(R.id.navigation_icon);
        // The toolbar icon opens the same left drawer that onNavigationItemSelected closes.
        navigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(Gravity.LEFT);

            }
        });
        prefs = StartActivity.this.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Kept as a field so the rate-now button can write through it later.
        prefsEditor = prefs.edit();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Starts the first interstitial load right away. isLoaded() stays false until the load
        // finishes, so taps made before then open their screen without an ad.
        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequestInters = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInters);
        interstitialAd.setAdListener(new AdListener() {
            // After the interstitial closes: open the feature that was tapped, then load the next ad
            @Override
            public void onAdClosed() {
                Intent intent;
                // Mirrors the tile click switch. Positions 0 to 6 open the folder list with count
                // = position + 1; for example, tile 4 sets folderType to 2 and sends count 5.
                // Position 7 opens the merge list and 8 opens creations. Any other value opens
                // nothing, but a new ad is still requested.
                switch (selectedPosition) {
                    case 0:
                        intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                        intent.putExtra("count", 1);
                        break;
                    case 1:
                        intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                        intent.putExtra("count", 2);
                        break;
                    case 2:
                        folderType = 1;
                        intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                        intent.putExtra("count", 3);
                        break;
                    case 3:
                        intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                        intent.putExtra("count", 4);
                        break;
                    case 4:
                        folderType = 2;
                        intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                        intent.putExtra("count", 5);
                        break;
                    case 5:
                        intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                        intent.putExtra("count", 6);
                        break;
                    case 6:
                        intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                        intent.putExtra("count", 7);
                        break;
                    case 7:
                        intent = new Intent(getApplicationContext(), Merger_Vdeo_Lst.class);
                        break;
                    case 8:
                        intent = new Intent(getApplicationContext(), Creatons_Actvty.class);
                        break;
                    default:
                        intent = null;
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
                // An interstitial is shown once per load, so a fresh request is needed here;
                // without it isLoaded() would stay false and every later tap would skip the ad.
                AdRequest adRequestInters = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequestInters);
            }
        });


        rateDialog = new Dialog(this);
        // No title and a transparent window background let the rate_loading layout draw its own
        // shape.
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.rate_loading);
        // Not cancelable, so back and outside touches do not dismiss it; only its two buttons do.
        rateDialog.setCancelable(false);
        TextView loadText = rateDialog.findViewById(R.id.load_text);
        Button cancelBtn = rateDialog.findViewById(R.id.cancel);
        Button rateNowBtn = rateDialog.findViewById(R.id.rate_now);

        loadText.setTypeface(Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf"));

        // Goes to the exit screen and dismisses the dialog without touching "rate", so the next
        // back press shows the dialog again.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, Ext_Actvty.class);
                startActivityForResult(intent,89);
                rateDialog.cancel();
            }
        });
        // Saves rate = true with apply(), which writes in the background, then opens the store and
        // finishes. From then on, back presses skip the dialog and go to the exit screen.
        rateNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("rate", true);
                prefsEditor.apply();
                rateApp();
                rateDialog.cancel();
                finish();

            }
        });





    }

    /**
     * Supplies the nine feature tiles; each holder's click listener decides between showing the
     * interstitial and opening the feature directly.
     */
    public class FeatureIconAdapter extends RecyclerView.Adapter {

        public Context context;

        FeatureIconAdapter(Context context) {
            this.context = context;
        }

        public class FeatureViewHolder extends RecyclerView.ViewHolder {
            TextView appText;
        TextView creationsText;
        RelativeLayout container;
        ImageView appImage;
            LinearLayout otherOptionLayout,creationsOptionLayout;


            /**
             * Looks up both tile layouts, because bindFeatureItem toggles between them for each
             * position, and applies the shared typeface once per holder.
             */
            public FeatureViewHolder(View itemView) {
                super(itemView);
                otherOptionLayout = itemView.findViewById(R.id.other_option_lay);
                creationsOptionLayout = itemView.findViewById(R.id.creations_option_lay);
                creationsText = itemView.findViewById(R.id.creations_text);
                container = itemView.findViewById(R.id.lin_layout);
                appText = itemView.findViewById(R.id.app_text);
                appImage = itemView.findViewById(R.id.ivImage);

                appText.setTypeface(typeface);
                creationsText.setTypeface(typeface);




                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition() can return -1 while a holder is being removed; that
                        // value falls to default and opens nothing, but it is still stored in
                        // selectedPosition.
                        final int position = getAdapterPosition();
                        selectedPosition = position;
                        Intent intent;
                        // In every case, a loaded ad is shown and the method stops, leaving
                        // onAdClosed to open the screen; otherwise the screen starts here. Tile 2
                        // uses break rather than return, which ends the same way because nothing
                        // follows the switch.
                        switch (position) {
                            case 0:
                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();
                                } else {
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 1);
                                    startActivity(intent);
                                }
                                return;
                            case 1:
                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();
                             return;
                                }
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 2);
                                    startActivity(intent);
                                return;
                            case 2:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    break;
                                }
                                    // Set before the activity starts, so folderType already holds
                                    // 1 when the folder list opens for tile 2.
                                    folderType = 1;
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 3);
                            startActivity(intent);
                                return;

                            case 3:
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    return;
                                }
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 4);
                                    startActivity(intent);
                                return;
                            case 4:

                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();
                                    return;
                                }
                                    folderType = 2;
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 5);
                                    startActivity(intent);
                                return;
                            case 5:
                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();
                                    return;
                                }
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 6);
                                    startActivity(intent);
                                return;
                            case 6:
                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();
                                    return;
                                }
                                    intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                                    intent.putExtra("count", 7);
                                    startActivity(intent);
                                return;
                            case 7:
                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();
                                    return;
                                }
                                intent = new Intent(getApplicationContext(), Merger_Vdeo_Lst.class);
                                startActivity(intent);
                                return;
                            case 8:
                                if (interstitialAd.isLoaded()) {

                                    interstitialAd.show();
                                    return;
                                }
                                intent = new Intent(getApplicationContext(), Creatons_Actvty.class);
                                startActivity(intent);

                                return;

                            default:
                                return;
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFeatureViewHolder(parent, viewType);
        }

        public FeatureViewHolder createFeatureViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but attachToRoot false, so the parent's layout params apply
            // and RecyclerView attaches the view itself.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_page_cons, parent, false);
            return new FeatureViewHolder(rootView);
        }

        /**
         * The last position (featureGradients.length - 1, which is 8) shows the creations layout.
         * Every other position shows its icon through Glide, with a 0.1 thumbnail and an enter
         * animation, plus its name and gradient background. Both branches set both visibilities
         * because holders are recycled between positions. INVISIBLE keeps the hidden layout's
         * space.
         */
        public void bindFeatureItem(FeatureViewHolder holder, int position) {
            if(position == featureGradients.length-1){
                holder.otherOptionLayout.setVisibility(View.INVISIBLE);
                holder.creationsOptionLayout.setVisibility(View.VISIBLE);

            }else{
                holder.otherOptionLayout.setVisibility(View.VISIBLE);
                holder.creationsOptionLayout.setVisibility(View.INVISIBLE);
                Glide.with(context).load(Integer.valueOf(featureIcons[position])).thumbnail(0.1f).animate(R.anim.split_enter).into(holder.appImage);
                holder.appText.setText(featureNames[position]);
                holder.container.setBackground(getResources().getDrawable(featureGradients[position]));
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindFeatureItem((FeatureViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            // Nine tiles; featureNames and featureGradients are indexed with the same positions.
            return featureIcons.length;
        }
    }

    /**
     * Names come from the array passed to the constructor, while icons and URLs are read from the
     * outer appIcons and appUrls at the same index.
     */
    public class AppListAdapter extends RecyclerView.Adapter {
        String appNames[];
        public Context context;

        AppListAdapter(Context context, String[] appNames) {
            this.context = context;
            this.appNames = appNames;
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            TextView appText;
            ImageView appImage;
            CardView cardView;

            public AppViewHolder(View itemView) {
                super(itemView);

                appText = itemView.findViewById(R.id.app_text);
                appImage = itemView.findViewById(R.id.ivImage);
                cardView = itemView.findViewById(R.id.cardview);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position indexes appUrls directly, so item i opens the i-th link
                        // with ACTION_VIEW.
                        final int position = getAdapterPosition();

                                String url = appUrls[position];
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAppViewHolder(parent, viewType);
        }

        public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_data_adapter_start_page, parent, false);
            return new AppViewHolder(rootView);
        }

        /**
         * Loads the icon with Glide, using the same thumbnail and animation as the feature tiles,
         * then sets the matching name.
         */
        public void bindAppItem(AppViewHolder holder, int position) {
            Glide.with(context).load(Integer.valueOf(appIcons[position])).thumbnail(0.1f).animate(R.anim.split_enter).into(holder.appImage);
            holder.appText.setText(appNames[position]);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindAppItem((AppViewHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            // The list length follows the constructor's array; appIcons and appUrls need at least
            // this many entries.
            return appNames.length;
        }
    }

    /**
     * Handles only request 99 with a non-empty result. Index 0 is write and index 1 is read, as
     * requested. If both are granted, it just logs. Otherwise it shows a toast, and on API 23 and
     * up, when the system says a rationale should be shown for read access, it offers a dialog
     * whose OK asks for both permissions again. When no rationale is due, for example after the
     * user chose not to be asked again, it returns without asking.
     */
    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permisions, int[] grantresults) {
        if ((requestcode == permissionRequestCode) && (grantresults.length > 0)) {
            boolean writeExt = grantresults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readExt = grantresults[1] == PackageManager.PERMISSION_GRANTED;
            if (writeExt && readExt) {
                System.out.println("Permisssions Granted");
            } else {
                Toast.makeText(this, "Permission Denied, You cannot access location data and camera.", Toast.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showConfirmDialog("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * OK runs the supplied listener; Cancel has a null listener, so it only dismisses the dialog.
     */
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener Oklistener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton("OK", Oklistener);
        alertBuilder.setNegativeButton("Cancel", null);
        alertBuilder.create().show();
    }
}
