/*
 * Keeps a key-value store of saved homework records, keyed by the homework's file name plus
 * extension, with the model serialised to JSON as the value. The constructor opens the store and
 * then, on an io thread, makes sure the homework directory exists and drops every entry whose file
 * is no longer there. That pruning runs asynchronously, so saveHomework can be called before it
 * has finished.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class HomeworkSaveUtil {
    private final MMKV mmkv;
    private static final String TAG = "HomeworkSaveUtil";

    public HomeworkSaveUtil() {
        mmkv = MMKV.mmkvWithID("BJY_HOMEWORK");
        // just() emits a single item, so initMessageFile runs once on the io thread.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(o-> initMessageFile());
    }

    public static class SaveMessageModel{
        String className;
        long roomId;
        LPHomeworkModel homeworkModel;

        public SaveMessageModel(String className,long roomId,LPHomeworkModel homeworkModel){
            this.className =className;
            this.roomId = roomId;
            this.homeworkModel = homeworkModel;
        }
    }

    public void saveHomework(SaveMessageModel model) {
        // The key matches the name the pruning pass appends to the homework directory, so each
        // record is tied to one file; saving a homework with the same name and extension
        // overwrites the earlier record.
        String key = BaseUIUtils.getHomeworkFileName(model.homeworkModel)+ model.homeworkModel.getFext();
        String value = LPJsonUtils.toJsonObject(model).toString();
        mmkv.encode(key, value);
    }

    private void initMessageFile(){
        File homeworkDir = new File(BaseUIConstant.homeworkDirPath);
        // If the directory cannot be created, no entries are pruned.
        if(!checkDir(homeworkDir)){
            return;
        }
        try {
            String [] allkeys = mmkv.allKeys();
            // allKeys() gives null for an empty store, as DownloadManager also expects.
            if (allkeys == null) {
                return;
            }
            for (String aKey : allkeys) {
                File file = new File(BaseUIConstant.homeworkDirPath + aKey);
                if (!file.exists()) {
                    mmkv.remove(aKey);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean checkDir(File dir) {
        boolean result = dir.isDirectory();
        if (!result) {
            try {
                // mkdir creates only the last path level, so this fails when a parent directory is
                // missing.
                result = dir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }
}
