// Stand-in for the picture picker library the app names (com.luck.picture.lib.model.PictureConfig),
// written from the app's calls: init(FunctionConfig), getPictureConfig(), openPhoto(Context,
// OnSelectResultCallback). openPhoto shows a dialog listing the jpg/png files of the device's
// pictures folder; the user ticks up to the maximum (single mode: one, a new tick replaces the
// old), the config's selectMedia come pre-ticked, and 确定 hands the chosen files back as
// LocalMedia (path and compressPath are the file's path), in the order they were ticked.
package com.luck.picture.lib.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one shared FunctionConfig, set by init and read by openPhoto, and picks files in a plain
 * dialog built from a sorted listing of only the top level of the public pictures folder. The
 * library reads the device's media store in its own picker screen instead, and this stub has no
 * albums, camera or compression.
 */
public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private static PictureConfig pictureConfig;
    private FunctionConfig config = new FunctionConfig();

    public static void init(FunctionConfig config) {
        getPictureConfig().config = config == null ? new FunctionConfig() : config;
    }

    public static PictureConfig getPictureConfig() {
        if (pictureConfig == null) {
            pictureConfig = new PictureConfig();
        }
        return pictureConfig;
    }

    public void openPhoto(final Context context, final OnSelectResultCallback callback) {
        final List<File> files = listPictures();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (files.isEmpty()) {
            builder.setTitle("选择图片").setMessage("相册中没有图片").setNegativeButton("取消", null).show();
            return;
        }
        final boolean single = config.getSelectMode() == FunctionConfig.MODE_SINGLE;
        final int max = single ? 1 : Math.max(1, config.getMaxSelectNum());

        // The chosen files, in the order they were ticked; the pre-chosen ones first.
        final List<File> chosen = new ArrayList<>();
        for (LocalMedia media : config.getSelectMedia()) {
            int index = indexOf(files, media == null ? null : media.getPath());
            if (index >= 0 && !chosen.contains(files.get(index)) && chosen.size() < max) {
                chosen.add(files.get(index));
            }
        }

        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        if (single) {
            int checked = chosen.isEmpty() ? -1 : files.indexOf(chosen.get(0));
            builder.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    chosen.clear();
                    chosen.add(files.get(which));
                    showCount(dialog[0], chosen.size(), max);
                }
            });
        } else {
            final boolean[] checked = new boolean[files.size()];
            for (File file : chosen) {
                checked[files.indexOf(file)] = true;
            }
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface d, int which, boolean isChecked) {
                    File file = files.get(which);
                    if (isChecked && !chosen.contains(file)) {
                        if (chosen.size() >= max) {
                            checked[which] = false;
                            dialog[0].getListView().setItemChecked(which, false);
                            Toast.makeText(context, "你最多可以选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        chosen.add(file);
                    } else if (!isChecked) {
                        chosen.remove(file);
                    }
                    showCount(dialog[0], chosen.size(), max);
                }
            });
        }
        builder.setTitle(title(chosen.size(), max));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                List<LocalMedia> result = new ArrayList<>();
                for (File file : chosen) {
                    result.add(new LocalMedia(file.getAbsolutePath()));
                }
                if (callback != null && !result.isEmpty()) {
                    callback.onSelectSuccess(result);
                }
            }
        });
        builder.setNegativeButton("取消", null);
        dialog[0] = builder.create();
        dialog[0].setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                showCount(dialog[0], chosen.size(), max);
            }
        });
        dialog[0].show();
    }

    /** The title shows how many are ticked; 确定 works only with at least one. */
    private static void showCount(AlertDialog dialog, int count, int max) {
        dialog.setTitle(title(count, max));
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setEnabled(count > 0);
        }
    }

    private static String title(int count, int max) {
        return "选择图片 (" + count + "/" + max + ")";
    }

    private static List<File> listPictures() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] all = dir == null ? null : dir.listFiles();
        List<File> pictures = new ArrayList<>();
        if (all == null) {
            return pictures;
        }
        Arrays.sort(all);
        for (File file : all) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                pictures.add(file);
            }
        }
        return Collections.unmodifiableList(pictures);
    }

    private static int indexOf(List<File> files, String path) {
        if (path == null) {
            return -1;
        }
        File wanted = new File(path).getAbsoluteFile();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getAbsoluteFile().equals(wanted)) {
                return i;
            }
        }
        return -1;
    }
}
