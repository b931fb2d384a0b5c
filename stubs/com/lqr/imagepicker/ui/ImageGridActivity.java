// Stand-in for com.lqr.imagepicker.ui.ImageGridActivity (LQRImagePicker): picks pictures from the device's MediaStore.
package com.lqr.imagepicker.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's picker, which offers folder switching, a full-screen preview and cropping,
 * this stub shows one flat grid of every picture, and in multi mode a tap only toggles that
 * picture's check.
 */
public class ImageGridActivity extends Activity {

    private static final int REQ_PERMISSION = 1;
    private static final int REQ_CAMERA = 2;
    private static final String READ_PERMISSION = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";

    private final ImagePicker picker = ImagePicker.getInstance();
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView doneView;
    private Uri cameraUri;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xff333333);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView back = barText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = barText("图片");
        title.setGravity(Gravity.CENTER);
        doneView = barText("");
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    returnPaths(selected);
                }
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneView);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setBackgroundColor(Color.BLACK);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        updateDone();
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(READ_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {READ_PERMISSION}, REQ_PERMISSION);
        } else {
            loadImages();
        }
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        return tv;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
    }

    /** The device's pictures, newest first. */
    private void loadImages() {
        paths.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int cameraCells() {
        return picker.isShowCamera() ? 1 : 0;
    }

    private void onCellClick(int position) {
        if (position < cameraCells()) {
            openCamera();
            return;
        }
        String path = paths.get(position - cameraCells());
        if (picker.isSingleMode()) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            returnPaths(one);
        } else if (selected.remove(path)) {
            updateDone();
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
            updateDone();
        }
    }

    private void updateDone() {
        doneView.setVisibility(picker.isSingleMode() ? View.GONE : View.VISIBLE);
        doneView.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
        doneView.setTextColor(selected.isEmpty() ? Color.GRAY : Color.WHITE);
        adapter.notifyDataSetChanged();
    }

    private void returnPaths(List<String> picked) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : picked) {
            ImageItem item = new ImageItem();
            item.path = path;
            items.add(item);
        }
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    /** The photo is written to a new MediaStore entry, so no file Uri leaves the app. */
    private void openCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQ_CAMERA);
        } catch (RuntimeException e) {
            dropCameraEntry();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void dropCameraEntry() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAMERA || cameraUri == null) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK) {
            Cursor cursor = getContentResolver().query(cameraUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null) {
            dropCameraEntry();
            return;
        }
        ArrayList<String> one = new ArrayList<>();
        one.add(path);
        returnPaths(one);
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameraCells() + paths.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells() ? null : paths.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < cameraCells() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < cameraCells()) {
                TextView camera = convertView != null ? (TextView) convertView : new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setTextColor(Color.WHITE);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(0xff555555);
                camera.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                return camera;
            }
            Cell cell = convertView != null ? (Cell) convertView : new Cell();
            String path = paths.get(position - cameraCells());
            if (!path.equals(cell.path)) {
                cell.path = path;
                cell.setImageDrawable(null);
                if (picker.getImageLoader() != null) {
                    picker.getImageLoader().displayImage(ImageGridActivity.this, path, cell, cellSize, cellSize);
                } else {
                    cell.setImageBitmap(decodeSampled(path, cellSize));
                }
            }
            cell.checked = selected.contains(path);
            cell.invalidate();
            return cell;
        }
    }

    private static Bitmap decodeSampled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, size));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A square thumbnail; a checked one is dimmed and framed. */
    private class Cell extends ImageView {

        String path;
        boolean checked;
        private final Paint paint = new Paint();

        Cell() {
            super(ImageGridActivity.this);
            setScaleType(ScaleType.CENTER_CROP);
            setBackgroundColor(0xff222222);
            setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            paint.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (checked) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x66000000);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xff1aad19);
                canvas.drawRect(3, 3, getWidth() - 3, getHeight() - 3, paint);
            }
        }
    }
}
