/*
 * Shows pictures in two modes on one screen: a GridView of thumbnails and a Gallery of full-size
 * images, with only one visible at a time and mediaType recording which. A tap in the grid calls
 * showGallery at that position, and Back in gallery mode calls showGrid instead of leaving. Both
 * adapters are ImageAdapter instances over their own list, and they get each picture through
 * loadImage, which passes refresher along. The two lists must keep the same order, because the
 * grid position selects the gallery item.
 */
package com.mirora.ui.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.model.TKDrawable;
import com.mirora.model.UrlTKDrawable;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a set of pictures: first as a grid of the small ones (EXTRA_IMAGE_LIST), and a tap shows
 * that picture full size (EXTRA_ORIGINAL_IMAGE_LIST, the same pictures in the same order) in a
 * gallery that swipes through the others. EXTRA_TITLE is the title. Pictures still loading show
 * when they arrive (ViewImageRefresher).
 */
public class ViewImageActivity extends BaseActivity {

    /** 0 while the grid shows, 1 while the full-size gallery shows. */
    int mediaType = 0;

    /**
     * The grid and gallery adapters, each notified again whenever its view is shown.
     */
    BaseAdapter gridAdapter;

    BaseAdapter listAdapter;

    private GridView gridView;

    private Gallery galleryView;

    private List images;

    private List originalImages;

    private final Runnable refresher = new ViewImageRefresher(this);

    /**
     * The picture at position of list, loaded for this screen; null while it loads.
     */
    Drawable loadImage(List list, int position) {
        // A missing list or a position past its end yields null, leaving the cell blank.
        if (list == null || position >= list.size()) {
            return null;
        }
        // Items must be UrlTKDrawable or the cast throws; an item without a drawable gives null.
        TKDrawable drawable = ((UrlTKDrawable) list.get(position)).getDrawable();
        return drawable == null ? null : drawable.loadDrawable(this, refresher, toString());
    }

    void showGrid() {
        mediaType = 0;
        galleryView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // The adapter is notified, so cells redraw with pictures that finished loading while the
        // gallery was shown.
        gridAdapter.notifyDataSetChanged();
    }

    void showGallery(int position) {
        mediaType = 1;
        gridView.setVisibility(View.GONE);
        galleryView.setVisibility(View.VISIBLE);
        listAdapter.notifyDataSetChanged();
        // The selection comes after notifying the adapter. For example, the third thumbnail
        // (position 2) opens the third full-size picture.
        galleryView.setSelection(position);
    }

    @Override
    protected void findViews() {
        super.findViews();
        gridView = (GridView) findViewById(R.id.hotel_grid);
        galleryView = (Gallery) findViewById(R.id.gallery_view);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statistics.logFields(pageCode + "AA", String.valueOf(position));
                showGallery(position);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from a full-size picture returns to the grid.
        if (keyCode == KeyEvent.KEYCODE_BACK && mediaType == 1) {
            showGrid();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "CV";
        sourceViewId = R.id.activity_common_view_image;
        setContentView(R.layout.common_view_image);
        findViews();
        bindListeners();

        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra("EXTRA_TITLE"));
        ArrayList imageList = intent.getParcelableArrayListExtra("EXTRA_IMAGE_LIST");
        ArrayList originalList = intent.getParcelableArrayListExtra("EXTRA_ORIGINAL_IMAGE_LIST");
        // A missing thumbnail list becomes empty, so the adapters never see null.
        images = imageList != null ? imageList : new ArrayList();
        // Without full-size pictures the gallery shows the small ones.
        originalImages = originalList != null && !originalList.isEmpty() ? originalList : images;

        // 96 dp is converted to pixels for the grid cells; the gallery's 0 selects full-page
        // cells.
        gridAdapter = new ImageAdapter(images, DialogUtil.dipToPx(this, 96));
        listAdapter = new ImageAdapter(originalImages, 0);
        gridView.setAdapter(gridAdapter);
        galleryView.setAdapter(listAdapter);
        // showGrid sets the starting mode, so the screen always opens on the thumbnails.
        showGrid();
    }

    /**
     * The pictures of list, as square cells of cellSize pixels (the grid) or, with cellSize 0, as
     * full pages (the gallery).
     */
    private final class ImageAdapter extends BaseAdapter {

        private final List list;

        private final int cellSize;

        ImageAdapter(List list, int cellSize) {
            this.list = list;
            this.cellSize = cellSize;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps the size and scale type set when this adapter created
            // it, so only the picture changes.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ViewImageActivity.this);
                // A positive cellSize gives square, cropped grid cells; 0 gives a full page that
                // shows the whole picture.
                if (cellSize > 0) {
                    imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
            // The drawable is set on every call, including null, so a recycled view never keeps
            // the picture of its earlier position.
            imageView.setImageDrawable(loadImage(list, position));
            return imageView;
        }
    }
}
