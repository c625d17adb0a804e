/*
 * Runs the sticker store screen. It downloads a JSON pack index, registers each listed pack in
 * StickerPackRepository, attaches sticker image URIs to it, and lists the packs in a searchable
 * RecyclerView. From there, a pack with at least three stickers can be sent to WhatsApp. Control
 * goes from onCreate to the permission check, then FetchPackListTask, then the two phases, and
 * ends in sortAndShowStickerPacks. The fields packsArray, stickerPacks and isDownloading are
 * shared along that path, and each step reads what the previous one left. Every pack is saved
 * through StickerPackUpdater on pause and on destroy.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.soloader.SoLoader;
import com.fenvatro.appstatussaver.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdManager;
import v7.StickerStorage;
import repository.StickerPackRepository;
import repository.StickerPackUpdater;
import startup.StartupInitializer;

/**
 * Lists sticker packs from a remote JSON index and fills the local repository in two chained
 * phases. Each phase starts one AsyncTask, and that task's onPostExecute calls the phase again
 * until nothing is left to do.
 */
public class StickerPackListActivity2 extends BaseBackActivity {
    /**
     * Request code sent with the WhatsApp enable-pack intent in onPackAdd.
     */
    private static final int ADD_PACK = 200;
    /**
     * Application context, set in onCreate and null before that. Toasts, the layout manager and
     * the background StickerDownloadTask all read it.
     */
    public static Context appContext;
    private StickerPackListAdapter adapter;
    private RecyclerView recyclerView;
    private final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Sorted snapshot of StickerPackRepository.getAllPacks() taken by sortAndShowStickerPacks.
     * Both phases compare the remote index against it.
     */
    ArrayList<StickerPack> stickerPacks;
    AdManager adManager;
    private LinearLayoutManager layoutManager;
    private ProgressDialog progressDialog;
    private TextView infoView;
    /**
     * Remote index set by FetchPackListTask. PackMetadataTask removes entries it cannot add, which
     * shifts the indices of later entries.
     */
    private JSONArray packsArray;
    /**
     * Kept so showStickerPacks can unregister the listener it added on its previous call.
     */
    private OnGlobalLayoutListener layoutListener;
    /**
     * True while a StickerDownloadTask runs. It is set in that task's background step and cleared
     * in its onPostExecute.
     */
    boolean isDownloading = false;
    private StickerPackListAdapter.StickerPackAddListener adapterListener = new StickerPackListAdapter.StickerPackAddListener() {
        @Override
        public void onPackAdd(StickerPack stickerPack) {
            // A pack with 3 or more stickers is sent to WhatsApp and the method returns. A pack
            // with 0, 1 or 2 stickers falls through to the dialog below.
            if (stickerPack.getStickers().size() >= 3) {
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", stickerPack.identifier);
                // WhatsApp reads the pack through the content provider with this authority.
                intent.putExtra("sticker_pack_authority", StoreStickerProvider.AUTHORITY);
                intent.putExtra("sticker_pack_name", stickerPack.name);
                try {
                    StickerPackListActivity2.this.startActivityForResult(intent, ADD_PACK);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the enable-pack action.
                    Toast.makeText(StickerPackListActivity2.appContext, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            AlertDialog alertDialog = new AlertDialog.Builder(StickerPackListActivity2.this).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            alertDialog.setTitle("Invalid Action");
            alertDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
            alertDialog.show();
        }
    };

    /**
     * Second phase. It finds the first remote pack that has no stickers in the repository and
     * starts a StickerDownloadTask for it, and that task calls back here when done. When no task
     * is started, it marks local-only packs, redraws the list and hides the loading UI.
     */
    private void downloadMissingStickers() {
        boolean started = false;
        for (int i = 0; i < this.packsArray.length(); i++) {
            String identifier = null;
            String name = null;
            JSONObject packJson = null;
            try {
                packJson = this.packsArray.getJSONObject(i);
                identifier = packJson.getString("identifier");
                name = packJson.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // By now downloadNewStickerPacks has added each remote identifier to the repository. A
            // count of 0 marks a pack whose stickers are not attached yet.
            StickerPack stickerPack = StickerPackRepository.getPack(identifier);
            if (stickerPack.getStickerCount() == 0 && packJson != null) {
                this.infoView.setText("Loading Sticker  \" " + name + " \" - ");
                if (!this.isDownloading) {
                    new StickerDownloadTask().execute(packJson.toString());
                    // one pack at a time: stop scanning, the task resumes the check when done
                    i = this.packsArray.length();
                    started = true;
                }
            }
        }
        if (!started) {
            this.infoView.setText("Download Done !");
            // Marks each local pack whose identifier is not in the remote index as added. For
            // example, local packs 1, 2 and 3 checked against remote 2 and 3 mark only pack 1.
            for (int i = 0; i < this.stickerPacks.size(); i++) {
                StickerPack localPack = this.stickerPacks.get(i);
                String identifier = localPack.getIdentifier();
                boolean inRemoteList = false;
                for (int j = 0; j < this.packsArray.length(); j++) {
                    try {
                        if (this.packsArray.getJSONObject(j).getString("identifier").equals(identifier)) {
                            inRemoteList = true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (!inRemoteList) {
                    localPack.setAdded(true);
                }
            }
            sortAndShowStickerPacks();
            this.infoView.setVisibility(View.GONE);
            // Hides the spinner that onRequestPermissionsResult may have shown.
            this.progressDialog.hide();
        }
    }

    /**
     * First phase. It finds the first remote pack whose identifier is not in stickerPacks and
     * starts a PackMetadataTask, which adds the pack (or drops an entry it cannot add) and calls
     * this method again. Once every remote identifier is known, it refreshes the list and moves on
     * to downloadMissingStickers.
     */
    private void downloadNewStickerPacks() {
        boolean started = false;
        for (int i = 0; i < this.packsArray.length(); i++) {
            String identifier = null;
            String name = null;
            JSONObject packJson = null;
            try {
                packJson = this.packsArray.getJSONObject(i);
                identifier = packJson.getString("identifier");
                Log.d("JONAS", "Check identifier - " + identifier);
                name = packJson.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Plain identifier match against the current local list. A null identifier from a
            // failed parse never matches.
            boolean found = false;
            for (int j = 0; j < this.stickerPacks.size(); j++) {
                if (this.stickerPacks.get(j).identifier.equals(identifier)) {
                    Log.d("JONAS", "found identifier - " + identifier);
                    found = true;
                }
            }
            // An entry whose identifier failed to parse still has packJson, so it goes to
            // PackMetadataTask. That task fails on it and removes it by index i.
            if (!found && packJson != null) {
                this.infoView.setText("Loading Sticker  \" " + name + " \" - ");
                // The index travels as a string, so a failing task can remove this entry from
                // packsArray.
                new PackMetadataTask().execute(packJson.toString(), String.valueOf(i));
                // one pack at a time: stop scanning, the task resumes the check when done
                i = this.packsArray.length();
                started = true;
            }
        }
        if (!started) {
            // Every remote identifier is now local. The redraw reloads stickerPacks from the
            // repository before phase two uses it.
            this.infoView.setText("Download Done !");
            sortAndShowStickerPacks();
            downloadMissingStickers();
        }
    }

    /**
     * Starts the index download when WRITE storage access is already granted. Otherwise it asks
     * for both storage permissions and leaves the download to onRequestPermissionsResult.
     */
    private void fetchPacksWithPermission() {
        // Only WRITE is checked. Request code 1 is the one onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            new FetchPackListTask().execute();
        }
    }

    /**
     * Reloads stickerPacks from the repository and sorts them by identifier as an integer, highest
     * first: "2", "10" and "7" become 10, 7, 2. Identifiers must be decimal integers, or parseInt
     * throws NumberFormatException.
     */
    private void sortAndShowStickerPacks() {
        this.stickerPacks = StickerPackRepository.getAllPacks();
        Collections.sort(this.stickerPacks, new Comparator<StickerPack>() {
            @Override
            public int compare(StickerPack first, StickerPack second) {
                return Integer.compare(Integer.parseInt(second.getIdentifier()), Integer.parseInt(first.getIdentifier()));
            }
        });
        this.showStickerPacks(this.stickerPacks);
    }

    /**
     * Works out how many previews fit in a row: the width of the first visible row's preview strip
     * divided by one preview's size, kept between 1 and 5. For example, 700 px with 160 px
     * previews gives 4, 1000 px gives 6 and is capped at 5, and 100 px gives 0 and is raised to 1.
     * Does nothing until a row has been laid out.
     */
    private void updateColumnCount() {
        int previewSize = this.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) recyclerView.findViewHolderForAdapterPosition(this.layoutManager.findFirstVisibleItemPosition());
        if (viewHolder != null) {
            adapter.setPreviewCount(Math.min(5, Math.max(viewHolder.previewImages.getMeasuredWidth() / previewSize, 1)));
        }
    }

    /**
     * Asks again with request code 1, so the answer comes back to onRequestPermissionsResult of
     * the given activity.
     */
    public static void requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Case-insensitive substring match on pack names, shown through the current adapter. An empty
     * query matches every pack. When no packs are loaded, the adapter is left unchanged.
     */
    void filterStickerPacks(String query) {
        try {
            if (this.stickerPacks.size() > 0) {
                ArrayList<StickerPack> matches = new ArrayList<>();
                for (StickerPack stickerPack : this.stickerPacks) {
                    if (stickerPack.getName().toLowerCase().contains(query.toLowerCase())) {
                        matches.add(stickerPack);
                    }
                }
                adapter.setPacks(matches);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"WrongConstant"})
    public void showStickerPacks(List<StickerPack> packs) {
        try {
            // A new adapter and layout manager are made on every call. The divider is added only
            // once, because decorations pile up on the RecyclerView.
            adapter = new StickerPackListAdapter(packs, this.adapterListener);
            recyclerView.setAdapter(adapter);
            this.layoutManager = new LinearLayoutManager(appContext);
            this.layoutManager.setOrientation(RecyclerView.VERTICAL);
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), this.layoutManager.getOrientation()));
            }
            recyclerView.setLayoutManager(this.layoutManager);
            // Widths are known only after layout, so the preview count is recomputed on every
            // global layout pass. The previous call's listener is removed first.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            this.layoutListener = new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    StickerPackListActivity2.this.updateColumnCount();
                }
            };
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Up from BaseBackActivity also lands here, so both Up and Back close the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.loader_activity_sticker_pack_list);
        StartupInitializer.initialize(this);
        // The repository must be initialised before sortAndShowStickerPacks reads it below.
        StickerPackRepository.init(this);
        appContext = getApplicationContext();
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.sticker_store));
        SoLoader.init(this, false);
        this.infoView = findViewById(R.id.info_message);
        this.infoView.setText(getString(R.string.checking_stikers));
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.loading_stickers));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(false);
        fetchPacksWithPermission();
        // This must be assigned before the list is drawn on the next line. The fetch started above
        // delivers its result only after onCreate returns.
        recyclerView = findViewById(R.id.sticker_pack_list);
        sortAndShowStickerPacks();
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri sharedUri = extras.getParcelable(Intent.EXTRA_STREAM);
            }
        }
        // Loads a banner ad into this activity.
        this.adManager = new AdManager(appContext, "HomeActivity");
        this.adManager.loadBanner(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_sticker, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                StickerPackListActivity2.this.filterStickerPacks(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                StickerPackListActivity2.this.filterStickerPacks(query);
                return true;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Saves every repository pack when the screen is destroyed. A failure is logged and
            // does not stop destruction.
            StickerPackUpdater.savePacks(StickerPackRepository.getAllPacks(), this);
        } catch (Exception e) {
            Log.d("ERROR", e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, including ones not matched below.
        int itemId = menuItem.getItemId();
        Intent intent;
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_keyboard) {
            intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            startActivity(intent);
        } else if (itemId == R.id.action_share) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareText = "Hi \nPlease check this Awesome Application. '" + getResources().getString(R.string.app_name) + "'\nYou'll love it. \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "Share using"));
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves every repository pack, so changes made on this screen persist when it leaves the
        // foreground.
        StickerPackUpdater.savePacks(StickerPackRepository.getAllPacks(), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 is the request code used by both permission requests. grantResults[0] is the result
        // for READ, the first permission in the request array.
        // An empty result means the request was cancelled.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("Let's Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        StickerPackListActivity2.requestStoragePermission(StickerPackListActivity2.this);
                    }
                }).create();
                dialog.setTitle("Notice!");
                dialog.setMessage("We've recognized you denied the storage access permission for this app.\n\nIn order for this app to work, storage access is required.");
                dialog.show();
                // Asks for permission again right away, while the notice dialog is still showing,
                // unless the user chose not to be asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    fetchPacksWithPermission();
                }
            } else {
                // Permission was granted: start the index download. The spinner shows only when no
                // pack is stored yet.
                new FetchPackListTask().execute();
                if (this.stickerPacks.size() == 0) {
                    this.progressDialog.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the repository, so packs changed while the screen was away appear.
        sortAndShowStickerPacks();
    }

    /**
     * Downloads the whole pack index as a single string with line breaks dropped. On a network
     * error it returns whatever was read, possibly "". The JSON parse then fails, the chain
     * never starts and the progress dialog is hidden.
     */
    private class FetchPackListTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection httpURLConnection = null;
            try {
                // The index address comes from StickerStorage.packListUrl.
                httpURLConnection = (HttpURLConnection) new URL(StickerStorage.packListUrl).openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(httpURLConnection.getInputStream())));
                while (true) {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // JSON allows newlines only as whitespace between tokens, so joining lines
                    // without them keeps the text parseable.
                    stringBuilder.append(readLine);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String index) {
            Log.w("StickerPackList", index);
            try {
                // Expects a top-level object holding a "sticker_packs" array.
                JSONArray packs = new JSONObject(index).getJSONArray("sticker_packs");
                // An empty array makes getJSONObject(0) throw, so the catch runs and the chain
                // does not start.
                Log.d("JONAS", packs.getJSONObject(0).toString());
                StickerPackListActivity2.this.packsArray = packs;
                StickerPackListActivity2.this.downloadNewStickerPacks();
            } catch (JSONException e) {
                e.printStackTrace();
                StickerPackListActivity2.this.progressDialog.hide();
            }
        }
    }

    /**
     * Attaches sticker URIs to one repository pack on a background thread, then redraws and
     * resumes downloadMissingStickers. It only builds remote URIs and fetches no image bytes. For
     * identifier "7" and image_file "01", the URI is baseUrl + "/7_small/01.webp".
     */
    class StickerDownloadTask extends AsyncTask<String, Integer, String> {
        StickerDownloadTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                StickerPackListActivity2.this.isDownloading = true;
                JSONObject packJson = new JSONObject(params[0]);
                JSONArray stickersJson = packJson.getJSONArray("stickers");
                String identifier = packJson.getString("identifier");
                Log.d("identifier", "identifier -" + identifier);
                // The pack must already exist. Phase one added it before phase two began.
                StickerPack stickerPack = StickerPackRepository.getPack(identifier);
                for (int i = 0; i < stickersJson.length(); i++) {
                    String imageFile = stickersJson.getJSONObject(i).getString("image_file");
                    Log.d("JONAS", "Downloading -" + imageFile);
                    stickerPack.addSticker(Uri.parse(StickerStorage.baseUrl + "/" + identifier + "_small/" + imageFile + ".webp"), StickerPackListActivity2.appContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            StickerPackListActivity2.this.sortAndShowStickerPacks();
            Log.d("identifier", "CompaireStickerSets");
            // The flag must be cleared before the call below, or downloadMissingStickers would not
            // start the next pack.
            StickerPackListActivity2.this.isDownloading = false;
            StickerPackListActivity2.this.downloadMissingStickers();
        }
    }

    /**
     * Builds a repository pack from one index entry in the background. Its expectedStickerCount is
     * the length of the entry's stickers array. It returns null on success, or the entry's index
     * from params[1] when stickers, identifier, tray_image_file, name or publisher is missing.
     */
    class PackMetadataTask extends AsyncTask<String, Integer, String> {
        PackMetadataTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject packJson = new JSONObject(params[0]);
                JSONArray stickersJson = packJson.getJSONArray("stickers");
                Log.d("arrStickers", stickersJson.toString());
                String identifier = packJson.getString("identifier");
                String trayImageFile = packJson.getString("tray_image_file");
                String name = packJson.getString("name");
                String publisher = packJson.getString("publisher");
                // The values are discarded, and either key may be absent.
                packJson.optString("publisher_email");
                packJson.optString("publisher_website");
                boolean animated = false;
                try {
                    animated = packJson.getBoolean("isAnimated");
                } catch (Exception e) {
                    // optional field, stays false when absent
                }
                // The pack starts empty. StickerDownloadTask attaches its stickers in phase two.
                StickerPackRepository.addPack(new StickerPack(identifier, name, publisher, stickersJson.length(), StickerPackListActivity2.this, animated, trayImageFile));
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return params[1];
            }
        }

        @Override
        protected void onPostExecute(String failedIndex) {
            // An entry that could not be added (failedIndex is its index) is dropped, so the check moves on.
            if (failedIndex != null) {
                // Later entries shift down by one. That does no harm, because the rescan below
                // starts again at index 0.
                StickerPackListActivity2.this.packsArray.remove(Integer.parseInt(failedIndex));
            }
            StickerPackListActivity2.this.downloadNewStickerPacks();
        }
    }
}
