/*
 * A downloadable package of native libraries, described by a meta file whose non-empty lines each
 * read "name#md5". install() extracts the archive named by subDir into baseDir followed by
 * fileIndex, parses the meta file, and succeeds only if every listed library's MD5 matches. load()
 * requires the parsed names, removes other version directories in the background, and loads each
 * ".so" entry by absolute path. PlayerSoModule instead hands the whole version directory to
 * PlayerCoreLib and, on success, configures networking and preload.
 */
package com.melmemex.video.module;

import android.text.TextUtils;

import com.kg.v1.util.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.download.DownloadItem;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.lab.file.Md5Utils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.ThreadPoolManager;
import video.yixia.tv.lab.util2.CollectionUtils;
import video.yixia.tv.playcorelib.PlayerCoreLib;
import video.yixia.tv.playcorelib.config.NetworkConfig;

public class SoModule extends DownloadItem {

  private static final String LOG_TAG = "SoModule";
  /**
   * Despite the name, this holds the path of the meta file, as set by ModuleConfigDb.
   */
  public String zipPath;
  /**
   * Parallel to soMd5s: entries at the same index come from one meta line.
   */
  public List<String> soNames;
  public List<String> soMd5s;
  public String checksum;

  @Override
  public boolean load() {
    // soNames must already be filled, by readMetaData or install(), before loading can happen.
    if (zipPath == null || fileIndex < 0 || CollectionUtils.isEmpty(soNames) || baseDir == null) {
      return false;
    } else {
      // The cleanup is only queued on a thread pool, so it may still be running while the
      // libraries load.
      clearUnusedData();
      Logger.debug(LOG_TAG, "load  so from : " + baseDir);
      Logger.debug(LOG_TAG, "load  so version: " + fileIndex);
      try {
        for (String name : soNames) {
          if (TextUtils.isEmpty(name)) {
            continue;
          }
          // baseDir "/x/module/player/", fileIndex 3 and name "liba.so" give
          // "/x/module/player/3/liba.so".
          String path = baseDir + fileIndex + File.separator + name;
          if (Logger.isDebugEnabled()) {
            Logger.debug(LOG_TAG, " so path : " + path);
          }
          // Entries that do not end in ".so" are listed but never loaded.
          if (name.endsWith(".so")) {
            System.load(path);
          }
        }
        Logger.debug(LOG_TAG, "load  so succ>>");
        return true;
      } catch (Throwable t) {
        Logger.error(LOG_TAG, "load so err:" + t.toString());
      }
    }
    return false;
  }

  @Override
  protected boolean clearUnusedData() {
    Logger.debug(LOG_TAG, "clearUnusedData START");
    ThreadPoolManager.getInstance().submit(
        new Runnable() {
          @Override
          public void run() {
            try {
              Logger.debug(LOG_TAG, "clearUnusedData===>");
              File dir = new File(baseDir);
              if (dir.isDirectory()) {
                String[] unusedDirArray = dir.list(new FilenameFilter() {
                  @Override
                  public boolean accept(File dir, String filename) {
                    return !TextUtils.equals(filename, String.valueOf(fileIndex));
                  }
                });
                if (unusedDirArray != null && unusedDirArray.length > 0) {
                  for (String unusedDir : unusedDirArray) {
                    File file = new File(dir, unusedDir);
                    Logger.debug(LOG_TAG, "clear old dir:" + file.getAbsolutePath());
                    if (file.isDirectory()) {
                      DirectoryUtils.deleteDirectory(file,true);
                    }
                  }
                }
                Logger.debug(LOG_TAG, "clearUnusedData===>end");
              }
            } catch (Throwable t) {
              Logger.error(LOG_TAG, "clear old dir err:" + t.toString());
            }
          }
        });
    Logger.debug(LOG_TAG, "clearUnusedData END");
    return false;
  }

  @Override
  public boolean install() {
    Logger.debug(LOG_TAG, getClass().getSimpleName() + " install START");
    try {
      // subDir is the zip path, and the extraction target has no added separator, so baseDir must
      // already end with one.
      if (subDir != null) {
        File zip = new File(subDir);

        if (zip.isFile()) {
          boolean succ = DirectoryUtils.unzip(zip.getAbsolutePath(), baseDir + fileIndex);
          if (succ) {
            // Only parses the meta file if soNames is still empty, so names set earlier are reused
            // as they are.
            readMetaData();

            // Verification requires both lists to be non-empty and of equal length; otherwise it
            // logs a parse error and fails.
            if (!CollectionUtils.isEmpty(soNames) &&
                !CollectionUtils.isEmpty(soMd5s) &&
                soNames.size() == soMd5s.size()) {
              int len = soNames.size();
              for (int i = 0; i < len; i++) {
                String path = baseDir + fileIndex + File.separator + soNames.get(i);
                Logger.debug(LOG_TAG, "valid so:" + path);
                Logger.debug(LOG_TAG, "valid so md5:" + soMd5s.get(i));
                String fileMd5 = Md5Utils.getFileMd5(path);
                // A missing file (null MD5) or any mismatch fails the install at once; extracted
                // files are left in place.
                if (fileMd5 == null || !TextUtils.equals(fileMd5, soMd5s.get(i))) {
                  return false;
                }
              }
              return true;
            } else {
              Logger.debug(LOG_TAG, "parse module info err");
            }
          }
        }
      }
    } catch (Throwable t) {
      Logger.error(LOG_TAG, "install module err:" + t.toString());
    }
    Logger.debug(LOG_TAG, "install END");
    return false;
  }

  /**
   * init meta file data
   */
  @Override
  public boolean readMetaData() {
    // Parsing happens only when a meta path is set and no names have been loaded yet.
    if (!TextUtils.isEmpty(zipPath) && CollectionUtils.isEmpty(soNames)) {
      File metaFile = new File(zipPath);

      if (metaFile.exists()) {
        BufferedReader bufferedReader = null;
        try {
          bufferedReader = new BufferedReader(new FileReader(metaFile));
          String tempString = null;
          List<String> list = new ArrayList<>();
          while ((tempString = bufferedReader.readLine()) != null) {
            if (!TextUtils.isEmpty(tempString)) {
              list.add(tempString);
            }
          }

          if (!list.isEmpty()) {
            this.soNames = new ArrayList<>();
            this.soMd5s = new ArrayList<>();
            String names[] = null;
            for (String k : list) {
              // "liba.so#abc" adds "liba.so" and "abc". Lines with no '#' are dropped, and any
              // parts after the second are ignored.
              names = k.split("#");
              if (names.length >= 2) {
                this.soNames.add(names[0]);
                this.soMd5s.add(names[1]);
              }
            }
          }
          return true;
        } catch (Exception e) {

        } finally {
          if (bufferedReader != null) {
            try {
              bufferedReader.close();
            } catch (Exception e) {
            }
          }
        }
      }
    }

    return TextUtils.isEmpty(zipPath) || CollectionUtils.isEmpty(soNames);
  }

  /**
   * Overrides only load(), so the subclass shares install, meta parsing and cleanup with SoModule.
   */
  public static class PlayerSoModule extends SoModule {
    @Override
    public boolean load() {
      if (zipPath == null || fileIndex < 0 || CollectionUtils.isEmpty(soNames) || baseDir == null) {
        return false;
      } else {
        clearUnusedData();
        Logger.debug(LOG_TAG, "load  so from : " + baseDir);
        Logger.debug(LOG_TAG, "load  so version: " + fileIndex);
        // The directory is passed rather than single files, so the soNames list serves only the
        // non-empty check above.
        String path = baseDir + fileIndex + File.separator;
        boolean succ = PlayerCoreLib.getInstance().loadLibrariesFromPath(path);

        if (succ) {
          // Only after a successful load is fileIndex handed to NetworkConfig and preload started
          // with the application context.
          NetworkConfig.getInstance().setRetryCount(fileIndex);
          PlayerCoreLib.getInstance().initPreLoad(AppContext.getContext());
        }
        return succ;
      }
    }
  }
}
