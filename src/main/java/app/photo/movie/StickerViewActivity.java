/*
 * Edits one photo passed in as the launch intent's data Uri. The photo is loaded twice off the
 * main thread, once into backgroundPhoto and once into photoView, and photoView then shows a copy
 * scaled to the screen whose edges are feathered by a blur mask; sizeBar controls the mask's
 * radius. A toolbar of icons, all routed through onClick, does one of these: loads sticker sets
 * into the RecyclerView for adding to the StickerLayout, loads overlay image sets shown in one of
 * three overlay ImageViews chosen by frameMode, opens the filter panel, mirrors the photo, or
 * hides a layer. onClick and the list listeners it installs share frameMode, frameAdapter and
 * stickerAdapter, while the loaders, applyPreviewBitmap and BrushSizeListener share sourceBitmap.
 * Saving a preview renders the StickerLayout to a bitmap, writes it on a separate thread and
 * passes the file path back through mainHandler to PreviewActivity.
 */
package app.photo.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.movie.vfx.R;
import app.photo.movie.AdMob.BaseAppCompactActivity;
import app.photo.movie.Filter.HorizontalListView;
import app.photo.movie.ImageLibs.CollageView;
import app.photo.movie.StickerLibs.StickerLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.BitmapLoader;
import unnamed.BitmapUtils;
import unnamed.FeatureCheck;
import unnamed.FileUtils;
import unnamed.FrameAdapter;
import unnamed.ImageFilter;
import unnamed.LayoutStyler;
import unnamed.PhotoTouchListener;
import unnamed.StickerAdapter;

/**
 * Implements OnClickListener so that one onClick method handles every toolbar icon and action
 * button registered in onCreate.
 */
public class StickerViewActivity extends BaseAppCompactActivity implements View.OnClickListener{
    /**
     * Holds the stickers, the sample background and the resize, remove and rotate handle icons set
     * in onCreate, and renders the bitmap that a preview save writes.
     */
    private StickerLayout stickerLayout;

    /**
     * Static, so every instance of this activity shares it. It is null until a loader posts its
     * bitmap; after that it holds the screen-fitted photo that each blur re-render starts from.
     */
    static Bitmap sourceBitmap;

    /**
     * Receives the second load of the same photo and shows it without a blur; the blend icon
     * toggles its visibility.
     */
    ImageView backgroundPhoto;
    /**
     * Overlay targets chosen by frameMode: blurView takes backgrounds (0), frameOverlayView takes
     * glare images (1) and flowerView takes 3D effects (2).
     */
    ImageView frameOverlayView,blurView, flowerView;
    /**
     * Shows the feathered, partly transparent copy of the photo; PhotoTouchListener handles its
     * touches and imageFilter changes its colours.
     */
    CollageView photoView;

    /**
     * showFooterPanel and showSeekPanel each leave exactly one of these three panels visible;
     * textDataLayout is only ever hidden in this code.
     */
    LinearLayout listDataLayout, textDataLayout, textFormatLayout;
    ImageView removeFrameView;
    RecyclerView recyclerView;

    /**
     * footerLayout and filterDataLayout alternate: the filter tool shows filterDataLayout, and the
     * other tools except blend and flip show footerLayout again.
     */
    LinearLayout layout01, layout02, layout03, layout04, layout05, footerLayout,filterDataLayout;

    ImageView backgroundIcon, effectsIcon, glareIcon, settingsIcon, filterIcon, blendIcon, flipIcon, vehicleIcon, animalIcon, ghostIcon;

    boolean blendEnabled=true;
    Switch styleSwitch;

    private float defaultScale = 150;
    EditText textStyleEdit;

    /**
     * Marks the active tool by tinting its icon blue; the callers first clear every icon with
     * resetIconTints, so only one icon stays blue.
     */
    public void highlightIcon(ImageView img) {
        img.setColorFilter(Color.parseColor("#0079FC"));
    }

    public void resetIcon(ImageView img) {
    }

    /**
     * Puts the same grey tint on all ten toolbar icons. This includes the blend icon, which loses
     * its on/off colour whenever another tool that calls this method is chosen.
     */
    public void resetIconTints() {
        settingsIcon.setColorFilter(Color.parseColor("#7F8081"));
        animalIcon.setColorFilter(Color.parseColor("#7F8081"));
        ghostIcon.setColorFilter(Color.parseColor("#7F8081"));
        vehicleIcon.setColorFilter(Color.parseColor("#7F8081"));
        glareIcon.setColorFilter(Color.parseColor("#7F8081"));
        effectsIcon.setColorFilter(Color.parseColor("#7F8081"));
        backgroundIcon.setColorFilter(Color.parseColor("#7F8081"));
        filterIcon.setColorFilter(Color.parseColor("#7F8081"));
        blendIcon.setColorFilter(Color.parseColor("#7F8081"));
        flipIcon.setColorFilter(Color.parseColor("#7F8081"));
    }


    public void clearSelection() {
    }

    /**
     * Leaves only the item list showing, the panel that the sticker and overlay categories fill
     * through recyclerView.
     */
    public void showFooterPanel(String in){
        listDataLayout.setVisibility(View.VISIBLE);
        seekBarLayout.setVisibility(View.GONE);
        textDataLayout.setVisibility(View.GONE);
    }

    /**
     * Counterpart of showFooterPanel that leaves only the seek bar panel, with the size and alpha
     * bars, showing.
     */
    public void showSeekPanel(String in){
        listDataLayout.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.VISIBLE);
        textDataLayout.setVisibility(View.GONE);
    }

    /**
     * Range of sizeBar only until the first photo arrives; applyPreviewBitmap then derives the
     * range from the image size.
     */
    int maxSeekValue = 300;
    SeekBar sizeBar;
    SeekBar alphaBar;
    LinearLayout seekBarLayout;
    /**
     * Current blur radius in pixels, kept equal to the number written into photoView's content
     * description.
     */
    int brushSize = 150;

    /**
     * Must run after each new StickerAdapter is made, because the listener belongs to that
     * instance. The tapped item's int goes to addSticker unchanged, the same call onActivityResult
     * makes with a drawable id.
     */
    public void setupStickerClicks() {
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                stickerLayout.addSticker(i);
                ActionTracker.onAction(StickerViewActivity.this);
            }
        });
    }

    /**
     * Must follow each new FrameAdapter, since the listener is set on that instance. The tapped
     * item's int is used as a drawable resource id, and blurView is made visible again in case
     * Remove hid it.
     */
    public void setupFrameClicks() {
        frameAdapter.setOnItemClickListener(new FrameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                blurView.setVisibility(View.VISIBLE);
                blurView.setImageResource(i);
                Log.e("Frame", "Frame click");
                ActionTracker.onAction(StickerViewActivity.this);
            }
        });
    }
    /**
     * Glare variant of setupFrameClicks: the tapped drawable goes into frameOverlayView, the view
     * that Remove hides when frameMode is 1.
     */
    public void setupOverlayClicks() {
        frameAdapter.setOnItemClickListener(new FrameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                frameOverlayView.setVisibility(View.VISIBLE);
                frameOverlayView.setImageResource(i);
                Log.e("Frame", "Frame OverLay click");
                ActionTracker.onAction(StickerViewActivity.this);
            }
        });
    }

    /**
     * 3D-effects variant of setupFrameClicks: the tapped drawable goes into flowerView, the view
     * that Remove hides when frameMode is 2.
     */
    public void setupEffectsClicks() {
        frameAdapter.setOnItemClickListener(new FrameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                flowerView.setVisibility(View.VISIBLE);
                flowerView.setImageResource(i);
                Log.e("Frame", "Frame OverLay click");
                ActionTracker.onAction(StickerViewActivity.this);
            }
        });
    }



    /**
     * Both adapters are replaced each time a category is picked, and each new instance needs its
     * click listener attached again.
     */
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;

    /**
     * Selects the view the Remove button hides: 0 for background, 1 for glare, 2 for 3D effects.
     * The overlay category buttons set it; it starts at 0, and the sticker and settings tools
     * leave it unchanged.
     */
    int frameMode = 0;

    /**
     * Wires the filter list and three seek bars to one ImageFilter over photoView, so photoView
     * must already be found; onCreate calls this method last. Each bar applies a change only when
     * the user drags it, so a setProgress call in code, like the saturation one below, does not
     * re-filter the image.
     */
    public void initFilterControls() {
        filterList = (HorizontalListView) findViewById(R.id.list);

        populateFilterList();

        filterList.setAdapter(new FilterAdapter());

        // The filter starts from noFilterId, the same id that the Default row carries.
        imageFilter = new ImageFilter.Builder(photoView, noFilterId)
                .setDuration(500L)
                .build();


        imageFilter.setDuration(500L);

        brightnessBar = (SeekBar) findViewById(R.id.seekbar_brightness);
        contrastBar = (SeekBar) findViewById(R.id.seekbar_contrast);

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shifted down by 255: a progress of 255 means no change, 0 gives
                // -255, and values above 255 brighten.
                if (fromUser)
                    imageFilter.setBrightness(progress - 255).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is read in hundredths: 100 gives a contrast factor of 1.0 and 50 gives
                // 0.5.
                if (fromUser)
                    imageFilter.setContrast(progress / 100f).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saturationBar = (SeekBar) findViewById(R.id.seekbar_saturation);
        saturationBar.setVisibility(View.VISIBLE);
        // The bar starts at the filter's current saturation on the same hundredths scale, so a
        // saturation of 1.0 becomes progress 100.
        saturationBar.setProgress((int) (imageFilter.getSaturation() * 100));

        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    imageFilter.setSaturation(progress / 100f).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private HorizontalListView filterList;
    /**
     * filterNames and filterValues are parallel lists: entry i of filterNames labels the filter id
     * at entry i of filterValues.
     */
    private List<String> filterNames;
    private List<Integer> filterValues;
    private ImageFilter imageFilter;
    private SeekBar brightnessBar, contrastBar, saturationBar;
    /**
     * The row currently painted with highlightColor; it is repainted white when another row is
     * tapped.
     */
    private View selectedFilterView;
    final int noFilterId = -1;
    final int highlightColor = 0xFFFB325A;

    /**
     * Default comes first so that position 0 is the reset row in FilterAdapter. Saturation comes
     * last with id 0, which differs from noFilterId (-1).
     */
    public void populateFilterList() {
        filterValues = new ArrayList<>();
        filterNames = new ArrayList<>();

        filterValues.add(noFilterId); filterNames.add("Default");
        filterValues.add(1); filterNames.add("Grey Scale");

        filterValues.add(2); filterNames.add("Invert");
        filterValues.add(3); filterNames.add("RGB to BGR");
        filterValues.add(4); filterNames.add("Sepia");
        filterValues.add(5); filterNames.add("Black & White");
        filterValues.add(6); filterNames.add("Bright");
        filterValues.add(7); filterNames.add("Vintage Pinhole");
        filterValues.add(8); filterNames.add("Kodachrome");
        filterValues.add(9); filterNames.add("Technicolor");

        filterValues.add(0); filterNames.add("Saturation");
    }

    /**
     * Feeds the horizontal filter list, reading the name and id for each position from the two
     * parallel lists.
     */
    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterValues.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns 100 instead of throwing.
            return (position >= filterValues.size()) ? 100 : filterValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no colour or
            // listener carries over from another position.
            convertView = getLayoutInflater().inflate(R.layout.item_filter, null);
            TextView tvEffName = (TextView) convertView.findViewById(R.id.tvFilterName);

            // Whenever row 0 is built it is painted and recorded as the selected row, so the list
            // opens with Default highlighted.
            if (position == 0) {
                convertView.setBackgroundColor(highlightColor);
                selectedFilterView = convertView;
            }
            tvEffName.setText(filterNames.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one row stays highlighted: the previous row turns white before the
                    // tapped row is painted.
                    if (selectedFilterView != null)
                        selectedFilterView.setBackgroundColor(Color.WHITE);
                    v.setBackgroundColor(highlightColor);
                    // Row 0 clears all adjustments through reset instead of passing noFilterId to
                    // setFilter. Every other row applies its own id; for example, position 4
                    // applies id 4, Sepia.
                    if (position == 0)
                        imageFilter.reset();
                    else
                        imageFilter.setFilter(filterValues.get(position)).apply();
                    selectedFilterView = v;
                }
            });
            return convertView;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled. A successful result carries a drawable id in the res
        // extra, 0 if the extra is absent, and that id is added as a sticker.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 200:
                        int res = data.getIntExtra("res", 0);
                        stickerLayout.addSticker(res);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_add_sticker:
                Snackbar.make(listDataLayout, "Coming Soon..", Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.tv_generate_preview:
                // The bitmap is rendered on the main thread and written to a file on a new thread;
                // PreviewSaver reports the outcome back through mainHandler.
                Bitmap previewBitmap = stickerLayout.generateBitmap();
                previewTask = new PreviewSaver(previewBitmap);
                previewThread = new Thread(previewTask);
                previewThread.start();
                break;
            case R.id.tv_get_preview:
                textStyleEdit.clearFocus();
                textStyleEdit.setFocusable(false);

                stickerLayout.getPreview();
                break;
            case R.id.tvRemoveFrame:
                // frameMode records the overlay category opened last, so Remove hides only that
                // category's view; picking an item from that list shows the view again.
                if (frameMode == 0) {
                    blurView.setVisibility(View.GONE);
                } else if (frameMode == 1) {
                    frameOverlayView.setVisibility(View.GONE);
                } else if (frameMode == 2) {
                    flowerView.setVisibility(View.GONE);
                }
                break;
            // Repeats the setup at the end of onCreate. showSeekPanel is followed at once by
            // showFooterPanel, so the list panel is the one left showing.
            case R.id.ivBackground:
                resetIconTints();
                highlightIcon(backgroundIcon);
                showSeekPanel("in");
                frameAdapter = new FrameAdapter(backgroundResIds);
                recyclerView.setAdapter(frameAdapter);
                setupFrameClicks();
                showFooterPanel("in");
                removeFrameView.setVisibility(View.VISIBLE);
                frameMode = 0;
                clearSelection();
                resetIcon(backgroundIcon);
                filterDataLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                break;
            // 3D effects reuse FrameAdapter but send taps to flowerView, which is why frameMode
            // becomes 2.
            case R.id.iv3Deffects:
                resetIconTints();
                highlightIcon(effectsIcon);
                frameAdapter = new FrameAdapter(frameResIds);
                recyclerView.setAdapter(frameAdapter);
                setupEffectsClicks();
                showFooterPanel("in");
                removeFrameView.setVisibility(View.VISIBLE);
                frameMode = 2;
                clearSelection();
                resetIcon(effectsIcon);
                filterDataLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                break;
            // Glare images go to frameOverlayView, so frameMode becomes 1 and Remove hides that
            // view.
            case R.id.ivGlare:
                resetIconTints();
                highlightIcon(glareIcon);
                frameAdapter = new FrameAdapter(glareResIds);
                recyclerView.setAdapter(frameAdapter);
                setupOverlayClicks();
                showFooterPanel("in");
                removeFrameView.setVisibility(View.VISIBLE);
                frameMode = 1;
                clearSelection();
                resetIcon(glareIcon);
                filterDataLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                break;
            // Settings shows only the size and alpha bars and hides Remove; frameMode keeps its
            // last value.
            case R.id.ivSettings:
                resetIconTints();
                highlightIcon(settingsIcon);
                showSeekPanel("in");
                removeFrameView.setVisibility(View.GONE);
                clearSelection();
                resetIcon(settingsIcon);
                filterDataLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                break;
            // The filter tool only swaps the common footer for the filter panel; it leaves the
            // adapters and frameMode untouched.
            case R.id.ivFilter:
                resetIconTints();
                highlightIcon(filterIcon);
                filterDataLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
                break;
            case R.id.ivBlandMe:
                // blendEnabled starts true with the background photo visible. The icon tint
                // reflects the new state until resetIconTints overwrites it with grey.
                blendEnabled = !blendEnabled;
                if (blendEnabled) {
                    backgroundPhoto.setVisibility(View.VISIBLE);
                    blendIcon.setColorFilter(Color.parseColor("#FFFFFF"));
                } else {
                    backgroundPhoto.setVisibility(View.GONE);
                    blendIcon.setColorFilter(Color.parseColor("#fa7632"));
                }
                break;
            case R.id.ivFlip:
                resetIconTints();
                highlightIcon(flipIcon);
                // photoView's drawable is a BitmapDrawable once a photo has loaded, and there is
                // nothing to flip before. The mirrored copy replaces it, so each press mirrors the
                // image currently shown left to right, and a second press restores it.
                if (photoView.getDrawable() == null)
                    break;
                Bitmap bitmap = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
                photoView.setImageBitmap(mirror(bitmap, Direction.HORIZONTAL));
                break;
            // Each sticker category builds a new StickerAdapter and reattaches its listener;
            // Remove is hidden and frameMode is left as it was.
            case R.id.ivVehi:
                showFooterPanel("in");
                resetIconTints();
                highlightIcon(vehicleIcon);
                stickerAdapter = new StickerAdapter(vehicleResIds);
                recyclerView.setAdapter(stickerAdapter);
                setupStickerClicks();
                removeFrameView.setVisibility(View.GONE);
                clearSelection();
                resetIcon(vehicleIcon);
                filterDataLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ivAnimal:
                showFooterPanel("in");
                resetIconTints();
                highlightIcon(animalIcon);
                stickerAdapter = new StickerAdapter(animalResIds);
                recyclerView.setAdapter(stickerAdapter);
                setupStickerClicks();
                removeFrameView.setVisibility(View.GONE);
                clearSelection();
                resetIcon(animalIcon);
                filterDataLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ivGhost:
                showFooterPanel("in");
                resetIconTints();
                highlightIcon(ghostIcon);
                stickerAdapter = new StickerAdapter(ghostResIds);
                recyclerView.setAdapter(stickerAdapter);
                setupStickerClicks();
                removeFrameView.setVisibility(View.GONE);
                clearSelection();
                resetIcon(ghostIcon);
                filterDataLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Runs for every click that reaches this method, including ids that match no case.
        ActionTracker.onAction(this);
    }

    /**
     * Scales the bitmap up or down, keeping its aspect ratio, to fill either the screen width or
     * the screen height minus photoView's height, then trims 100 pixels off each dimension. The
     * width is the limit when the image is wider than the screen, or when it fits that height and
     * is no taller than 1.5 times its width; otherwise the height is the limit.
     */
    Bitmap fitToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float maxW = displayMetrics.widthPixels;
        float maxH = displayMetrics.heightPixels - photoView.getHeight();

        float imageW = bitmap.getWidth();
        float imageH = bitmap.getHeight();

        float aspect = imageW/imageH;
        float reciprocalAspect = imageH/imageW;

        // Example on a 1080x1920 screen with photoView 1000 pixels high, so maxH is 920. A
        // 2000x1500 image is too wide, so it becomes 1080x810 and is returned as 980x710. A
        // 600x1200 image has aspect 0.5 and a height over 920, so it becomes 460x920 and is
        // returned as 360x820.
        if (imageW > maxW || !(imageH > maxH) && (aspect > 0.75F || !(reciprocalAspect > 1.5F))) {
            maxH = maxW*reciprocalAspect;
        } else {
            maxW = maxH*aspect;
        }

        // A side of 100 pixels or less keeps 1 pixel, because createScaledBitmap rejects a size
        // of zero and mirrors the image for a negative one.
        return Bitmap.createScaledBitmap(bitmap, Math.max((int) maxW-100, 1), Math.max((int) maxH-100, 1), false);
    }

    /**
     * The loaders are queued before sizeBar is found, but their results are posted to the main
     * thread, which is running onCreate. They cannot run until onCreate returns, and by then every
     * view and listener below is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_view);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (FeatureCheck.isEnabled(this)) {
            enableFeatures();
        }

        stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);

        stickerLayout.setBackgroundImage(R.drawable.sample);

        stickerLayout.setZoomRes(R.drawable.ic_resize);
        stickerLayout.setRemoveRes(R.drawable.ic_remove);
        stickerLayout.setRotateRes(R.drawable.ic_rotate);

        backgroundPhoto = (ImageView) findViewById(R.id.ivBackgroundPhoto);
        blurView = (ImageView) findViewById(R.id.BG_Blur);
        frameOverlayView = (ImageView) findViewById(R.id.ivFrameOverLay);
        flowerView = (ImageView) findViewById(R.id.ivFlower);
        photoView = (CollageView) findViewById(R.id.ivPhoto);
        photoView.setOnTouchListener(new PhotoTouchListener(this));

        listDataLayout = (LinearLayout) findViewById(R.id.llListData);
        textDataLayout = (LinearLayout) findViewById(R.id.llTextData);
        textFormatLayout = (LinearLayout) findViewById(R.id.llTextFormate);

        seekBarLayout = (LinearLayout) findViewById(R.id.llSeekBar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        findViewById(R.id.tv_add_sticker).setOnClickListener(this);
        findViewById(R.id.tv_generate_preview).setOnClickListener(this);
        findViewById(R.id.tv_get_preview).setOnClickListener(this);

        ImageView stickerImg = (ImageView) findViewById(R.id.tv_add_sticker);
        ImageView previewImg = (ImageView) findViewById(R.id.tv_generate_preview);

        stickerImg.setColorFilter(Color.parseColor("#FFFFFF"));
        previewImg.setColorFilter(Color.parseColor("#FFFFFF"));

        removeFrameView = (ImageView) findViewById(R.id.tvRemoveFrame);
        removeFrameView.setOnClickListener(this);

        backgroundIcon = (ImageView) findViewById(R.id.ivBackground);
        effectsIcon = (ImageView) findViewById(R.id.iv3Deffects);
        glareIcon = (ImageView) findViewById(R.id.ivGlare);
        settingsIcon = (ImageView) findViewById(R.id.ivSettings);
        filterIcon = (ImageView) findViewById(R.id.ivFilter);
        blendIcon = (ImageView) findViewById(R.id.ivBlandMe);
        flipIcon = (ImageView) findViewById(R.id.ivFlip);
        vehicleIcon = (ImageView) findViewById(R.id.ivVehi);
        animalIcon = (ImageView) findViewById(R.id.ivAnimal);
        ghostIcon = (ImageView) findViewById(R.id.ivGhost);

        backgroundIcon.setOnClickListener(this);
        effectsIcon.setOnClickListener(this);
        glareIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        filterIcon.setOnClickListener(this);
        blendIcon.setOnClickListener(this);
        flipIcon.setOnClickListener(this);
        vehicleIcon.setOnClickListener(this);
        animalIcon.setOnClickListener(this);
        ghostIcon.setOnClickListener(this);

        styleSwitch = (Switch) findViewById(R.id.simpleSwitch);

        footerLayout = (LinearLayout) findViewById(R.id.llComonFooter);
        filterDataLayout = (LinearLayout) findViewById(R.id.llFilterData);
        layout01 = (LinearLayout) findViewById(R.id.ll_01);
        layout02 = (LinearLayout) findViewById(R.id.ll_02);
        layout03 = (LinearLayout) findViewById(R.id.ll_03);
        layout04 = (LinearLayout) findViewById(R.id.ll_04);
        layout05 = (LinearLayout) findViewById(R.id.ll_05);

        LayoutStyler.apply((ViewGroup) findViewById(R.id.layout_root));

        // load image
        executor = Executors.newSingleThreadExecutor();

        Uri uri = getIntent().getData();
        executor.submit(new ImageLoader(this, uri, photoView, getMaxDisplaySize()));
        // The first executor ends its thread once its loader has run.
        executor.shutdown();

        // Only this second executor is kept in the field, and that is the one onDestroy shuts
        // down.
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new ImageLoader(this, uri, backgroundPhoto, getMaxDisplaySize()));

        sizeBar = (SeekBar) findViewById(R.id.seekBar1);
        alphaBar = (SeekBar) findViewById(R.id.seekBar_alpha);

        sizeBar.setMax(maxSeekValue);
        sizeBar.setOnSeekBarChangeListener(new BrushSizeListener());

        alphaBar.setMax(125);

        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The alpha is the reverse of the progress: 0 keeps the alpha at 125, the value
                // applyPreviewBitmap sets, 25 gives 100, and 125 gives 0, fully transparent. API
                // level 16 and below use ImageView.setAlpha(int); later levels use setImageAlpha.
                int val = alphaBar.getMax()-progress;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                    photoView.setAlpha(val);
                else
                    photoView.setImageAlpha(val);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The sticker and overlay lists scroll horizontally in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        textStyleEdit = (EditText) findViewById(R.id.edtTextStyle);
        // The switch is checked before its listener is attached, so the initial state does not
        // change textFormatLayout.
        styleSwitch.setChecked(true);
        styleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (styleSwitch.isChecked())
                    textFormatLayout.setVisibility(View.VISIBLE);
                else
                    textFormatLayout.setVisibility(View.GONE);
            }
        });

        // The screen opens on the background category with its list showing, the same state the
        // ivBackground case produces.
        resetIconTints();
        highlightIcon(backgroundIcon);
        frameAdapter = new FrameAdapter(backgroundResIds);
        recyclerView.setAdapter(frameAdapter);
        setupFrameClicks();
        showFooterPanel("in");
        removeFrameView.setVisibility(View.VISIBLE);
        frameMode = 0;

        initFilterControls();
    }

    /**
     * Removes pending posts of previewTask from mainHandler, drops the task and thread references,
     * and shuts down the second loader executor. shutdown still lets an already queued load run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(previewTask);
        if (previewThread != null) {
            previewThread = null;
        }
        if (previewTask != null) {
            previewTask = null;
        }
        executor.shutdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns the longer screen side, capped at 2048 pixels: a 1080x1920 screen gives 1920, and a
     * 1440x3040 screen gives 2048.
     */
    public int getMaxDisplaySize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return Math.min(max, 2048);
    }

    /**
     * Runs on an executor thread. It reads the photo's orientation, decodes the photo at the
     * smaller of the requested size and BitmapLoader's limit, and posts the view update to the
     * main thread through its own main-looper Handler. On an Exception or OutOfMemoryError it only
     * prints a stack trace: nothing is posted and sourceBitmap keeps its previous value.
     */
    public class ImageLoader implements Runnable {
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        int targetSize;
        Uri uri;
        ImageView imageView;
        Context context;
        public ImageLoader(Context context, Uri uri, ImageView imageView, int targetSize) {
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.targetSize = targetSize;
        }
        @Override
        public void run() {
            final int orientation = BitmapLoader.getOrientation(context, uri);
            final int maxSize = BitmapLoader.getMaxSize();
            final int size = Math.min(targetSize, maxSize);
            try {
                final Bitmap bitmap = BitmapLoader.load(context, uri, size);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both loaders end here. The target view gets the decoded bitmap and its
                        // orientation matrix, and photoView is then redrawn from that bitmap by
                        // applyPreviewBitmap, whichever view was the target.
                        imageView.setImageMatrix(BitmapLoader.getOrientationMatrix(orientation));
                        imageView.setImageBitmap(bitmap);
                        sourceBitmap = bitmap;
                        applyPreviewBitmap(sourceBitmap);
                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fits the bitmap to the screen and makes the fitted copy the new sourceBitmap. It then sizes
     * sizeBar from the shorter side and draws photoView blurred at half of that range with alpha
     * 125. Example: a fitted 980x710 image gives a maximum of 710/3 = 236 and a radius of 118.
     * Capping the radius at a third of the shorter side keeps the inset rectangle in applyBlurMask
     * at least a third of that side wide.
     */
    public void applyPreviewBitmap(Bitmap bmp) {
        bmp = fitToScreen(bmp);
        // BrushSizeListener renders from sourceBitmap, so it keeps the fitted size.
        sourceBitmap = bmp;
        // The listener is detached while the range and progress change, so setProgress does not
        // trigger BrushSizeListener and a second render. It is reattached at the end.
        sizeBar.setOnSeekBarChangeListener(null);
        if (bmp.getHeight() < bmp.getWidth()) {
            sizeBar.setMax(bmp.getHeight()/3);
            sizeBar.setProgress(bmp.getHeight()/3/2);
            brushSize = bmp.getHeight()/3/2;
        } else {
            sizeBar.setMax(bmp.getWidth()/3);
            sizeBar.setProgress(bmp.getWidth()/3/2);
            brushSize = bmp.getWidth()/3/2;
        }
        // A side under 6 pixels gives a radius of 0, which is lifted to 1 as BrushSizeListener does.
        brushSize = Math.max(brushSize, 1);
        photoView.setImageBitmap(applyBlurMask(bmp, brushSize));
        // Stores the radius as text in the content description, the same value BrushSizeListener
        // writes.
        photoView.setContentDescription(""+brushSize);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
            photoView.setAlpha(125);
        else
            photoView.setImageAlpha(125);
        sizeBar.setOnSeekBarChangeListener(new BrushSizeListener());
    }

    // what == 1 carries the path of the saved picture
    private Handler mainHandler = new Handler(new Handler.Callback() {
        // The handler was created while the activity was constructed on the main thread, so this
        // callback runs there and may start an activity or show a toast. Any what other than 1,
        // such as the 0 that PreviewSaver sends, shows the failure toast.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                String path = (String) msg.obj;
                Intent intent = new Intent(StickerViewActivity.this, PreviewActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Compressed picture failed", Toast.LENGTH_SHORT).show();
                return true;
            }
            return true;
        }
    });

    /**
     * Redraws photoView from sourceBitmap with a blur radius equal to the progress, so each change
     * re-renders the whole bitmap. onProgressChanged is already called on the main thread, where
     * runOnUiThread runs the update at once.
     */
    public class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            StickerViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // sourceBitmap stays null while no photo has loaded.
                    if (sourceBitmap == null)
                        return;
                    // BlurMaskFilter takes a positive radius, so a progress of 0 is treated as
                    // radius 1 for the blur, the content description and brushSize.
                    if (progress == 0) {
                        photoView.setImageBitmap(applyBlurMask(sourceBitmap, 1));
                        photoView.setContentDescription("1");
                        brushSize = 1;
                    } else {
                        photoView.setImageBitmap(applyBlurMask(sourceBitmap, progress));
                        photoView.setContentDescription(""+progress);
                        brushSize = progress;
                    }
                }
            });
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Draws a rectangle inset by radius on every side, blurred by the same radius, into a blank
     * bitmap with src's size and config. It then draws src over it with SRC_IN, so the photo fades
     * to transparent at its edges. Example: 980x710 at radius 118 gives a rectangle from (118,118)
     * to (862,592) whose edges blur out toward the borders.
     */
    Bitmap applyBlurMask(Bitmap src, int radius) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas c = new Canvas(dest);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

        Path path = new Path();
        path.moveTo(radius, radius);
        path.lineTo(c.getWidth()-radius, radius);
        path.lineTo(c.getWidth()-radius, c.getHeight() - radius);
        path.lineTo(radius, c.getHeight() - radius);
        path.lineTo(radius, radius);
        path.close();
        c.drawPath(path, p);

        // SRC_IN keeps each src pixel only where the mask already has alpha, scaled by that alpha,
        // and leaves the transparent areas transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        c.drawBitmap(src, 0, 0, p);
        return dest;
    }

    public enum Direction {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Builds a flipped copy of the bitmap: HORIZONTAL scales x by -1, mirroring left to right, and
     * VERTICAL scales y by -1. A null direction returns source itself. The final true asks for
     * bilinear filtering during the transform.
     */
    public static Bitmap mirror(Bitmap source, Direction direction) {
        Matrix matrix = new Matrix();
        if(direction == Direction.VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if(direction == Direction.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The Uri travels as the intent data, which onCreate reads back with getIntent().getData().
     */
    public static Intent createIntent(Activity context, Uri uri) {
        Intent intent = new Intent(context, StickerViewActivity.class);
        intent.setData(uri);
        return intent;
    }

    /**
     * Executor for the second image load; onDestroy shuts it down.
     */
    private ExecutorService executor;

    /**
     * Replaced on each preview tap, together with the thread that runs it.
     */
    private PreviewSaver previewTask;
    private Thread previewThread;

    /**
     * Runs on its own thread. A null bitmap reports failure at once. Otherwise it writes the
     * bitmap to a new image file and sends what 1 with the path only if saving succeeded and the
     * file exists, and what 0 in every other case. The bitmap is recycled after either outcome, so
     * the caller must not draw it again.
     */
    class PreviewSaver implements Runnable {
        private Bitmap bitmap;
        public PreviewSaver(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
        @Override
        public void run() {
            if (bitmap == null) {
                mainHandler.sendEmptyMessage(0);
                return;
            }

            final File file = FileUtils.createImageFile();
            if (BitmapUtils.save(bitmap, file)) {
                if (file != null && file.exists()) {
                    mainHandler.obtainMessage(1, file.toString()).sendToTarget();
                } else {
                    mainHandler.sendEmptyMessage(0);
                }
            } else {
                mainHandler.sendEmptyMessage(0);
            }
            BitmapUtils.recycle(bitmap);
        }
    }

    /**
     * Drawables for the animal sticker list; a tap adds the item to the StickerLayout.
     */
    int[] animalResIds = {
            R.drawable.st_animal1,
            R.drawable.st_animal2,
            R.drawable.st_animal3,
            R.drawable.st_animal4,
            R.drawable.st_animal5,
            R.drawable.st_animal6,
            R.drawable.st_animal7,
            R.drawable.st_animal8,
            R.drawable.st_animal9,
            R.drawable.st_animal10,
            R.drawable.st_animal11,
            R.drawable.st_animal12,
            R.drawable.st_animal13,
            R.drawable.st_animal14,
            R.drawable.st_animal15,
            R.drawable.st_animal16,
            R.drawable.st_animal17,
            R.drawable.st_animal18,
            R.drawable.st_animal19,
            R.drawable.st_animal20,
            R.drawable.st_animal21,
            R.drawable.st_animal22,
            R.drawable.st_animal23,
            R.drawable.st_animal24,
            R.drawable.st_animal25,
            R.drawable.st_animal26
    };

    /**
     * Drawables for the vehicle sticker list; a tap adds the item to the StickerLayout.
     */
    int[] vehicleResIds = {
            R.drawable.st_air_01,
            R.drawable.st_air_02,
            R.drawable.st_air_04,
            R.drawable.st_air_05,
            R.drawable.st_air_06,
            R.drawable.st_air_07,
            R.drawable.st_air_08,
            R.drawable.st_air_09,
            R.drawable.st_air_10,
            R.drawable.st_air_11,
            R.drawable.st_air_12,
            R.drawable.st_air_13,
            R.drawable.st_air_14,
            R.drawable.st_air_15,
            R.drawable.st_air_16,
            R.drawable.st_air_17,
            R.drawable.st_air_18,
            R.drawable.st_air_19
    };

    /**
     * Drawables for the ghost sticker list; a tap adds the item to the StickerLayout.
     */
    int[] ghostResIds = {
            R.drawable.st_extra_02,
            R.drawable.st_extra_03,
            R.drawable.st_extra_04,
            R.drawable.st_extra_05,
            R.drawable.st_extra_06,
            R.drawable.st_extra_07,
            R.drawable.st_extra_08,
            R.drawable.st_extra_09,
            R.drawable.st_extra_10,
            R.drawable.st_extra_11,
            R.drawable.st_extra_12,
            R.drawable.st_extra_13,
            R.drawable.st_extra_14,
            R.drawable.st_extra_16,
            R.drawable.st_extra_17,
            R.drawable.st_extra_18,
            R.drawable.st_extra_19,
            R.drawable.st_extra_20,
            R.drawable.st_extra_21,
            R.drawable.st_extra_22,
            R.drawable.st_extra_23,
            R.drawable.st_extra_24,
            R.drawable.st_extra_25,
            R.drawable.st_extra_26,
            R.drawable.st_extra_27,
            R.drawable.st_extra_28,
            R.drawable.st_extra_29
    };

    /**
     * Drawables for the background list, shown in blurView; this is the list on screen when the
     * activity opens.
     */
    int[] backgroundResIds = {
            R.drawable.trans,
            R.drawable.bg_new_7,
            R.drawable.bg_new_2,
            R.drawable.bg_new_8,
            R.drawable.bg_new_3,
            R.drawable.bg_new_9,
            R.drawable.bg_new_15,
            R.drawable.bg_new_10,
            R.drawable.bg_new_16,
            R.drawable.bg_new_5,
            R.drawable.bg_new_11,
            R.drawable.bg_new_17,
            R.drawable.bg_new_6,
            R.drawable.bg_new_18,
            R.drawable.bg_new_19,
            R.drawable.bg_01,
            R.drawable.bg_12,
            R.drawable.bg_03,
            R.drawable.bg_14,
            R.drawable.bg_15,
            R.drawable.bg_06,
            R.drawable.bg_07,
            R.drawable.bg_08,
            R.drawable.bg_18,
            R.drawable.bg_09,
            R.drawable.bg_21,
            R.drawable.bg_31,
            R.drawable.bg_23,
            R.drawable.bg_24,
            R.drawable.bg_34,
            R.drawable.bg_26,
            R.drawable.bg_27,
            R.drawable.bg_28
    };

    /**
     * Source of the 3D-effects list, whose taps go to flowerView; the array has no entries.
     */
    int[] frameResIds = {
    };

    /**
     * Drawables for the glare list, shown in frameOverlayView.
     */
    int[] glareResIds = {
            R.drawable.bg_img_6,
            R.drawable.bg_img_7,
            R.drawable.bg_img_8,
            R.drawable.bg_img_9,
            R.drawable.bg_img_10,
            R.drawable.bg_img_11,
            R.drawable.bg_img_14,
            R.drawable.bg_img_15,
            R.drawable.bg_img_16
    };
}
