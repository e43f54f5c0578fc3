/*
 * Adds extra dex or archive files to an existing class loader by reaching into its private fields
 * with reflection, so classes in those files can be found through that loader. install first
 * requires every entry to be a regular file. It then picks one strategy: the LexClassLoader path
 * when that class exists, otherwise one nested injector per Android API range. Each injector
 * builds loader-internal entries for the new files and hands them to appendArray. appendArray
 * swaps a private array field for a copy that holds the new entries either before (top) or after
 * the old ones. findField and findMethod search the whole class hierarchy and make the member
 * accessible before returning it.
 */
package tv.yixia.base.plugin.dex;

import android.os.Build;
import android.util.Log;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.ZipFile;

/**
 * Final with a private constructor, so it is used only through its static methods.
 */
public final class DexPatcher {

    /**
     * Log tag used by the KITKAT and N injectors when they report IOExceptions suppressed while
     * building dex elements.
     */
    static final String TAG = "DexFileHack";

    private DexPatcher() {
    }

    /**
     * Precondition: every entry must be an existing regular file, or IllegalArgumentException is
     * thrown before any loader state changes. An empty list returns at once. With top true the new
     * entries go ahead of the loader's existing ones, so they are searched first; with false they
     * go after. optimizedDirectory is not used by the pre-ICE_CREAM_SANDWICH path.
     */
    public static final void install(ClassLoader loader, File optimizedDirectory, List<File> additionalClassPathEntries, boolean top) throws Exception {
        if (additionalClassPathEntries.isEmpty()) {
            return;
        }

        int size = additionalClassPathEntries.size();
        for (int i = 0; i < size; i++) {
            File file = additionalClassPathEntries.get(i);
            // isFile is false both for a missing path and for a directory, so either one aborts
            // the whole install.
            if (!file.isFile()) {
                throw new IllegalArgumentException("file is null");
            }
        }

        // Order matters: the LexClassLoader check comes first whatever the API level. The SDK
        // tests then run from newest to oldest, so each device takes the highest range it
        // satisfies. For example, SDK 23 fails the N test and takes the M branch.
        if (hasLexClassLoader())
            installAll(optimizedDirectory.getAbsolutePath(), additionalClassPathEntries, top);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            PathListInjectorV24.install(loader, additionalClassPathEntries, optimizedDirectory, top);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PathListInjectorSingle.install(loader, additionalClassPathEntries, optimizedDirectory, top);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            PathListInjectorWithLog.install(loader, additionalClassPathEntries, optimizedDirectory, top);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            PathListInjector.install(loader, additionalClassPathEntries, optimizedDirectory, top);
        else
            LegacyPathInjector.install(loader, additionalClassPathEntries, top);

    }

    /**
     * Probes for the class by name. Any Throwable, linkage errors included, counts as absent, so
     * this method never throws.
     */
    public static boolean hasLexClassLoader() {
        try {
            Class.forName("dalvik.system.LexClassLoader");
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Installs the files one at a time in list order, and each call prepends or appends on its
     * own. With top true the last file therefore ends up first: [a, b] gives b, a, then the old
     * entries. This path patches the loader that loaded DexPatcher, not the loader passed to
     * install.
     */
    private static final void installAll(String dexOpt, List<File> exInputs, boolean top) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        for (ListIterator<File> iterator = exInputs.listIterator(); iterator.hasNext(); ) {
            final File additional = iterator.next();
            installOne(additional, dexOpt, top);
        }
    }

    /**
     * Builds a throwaway DexClassLoader and PathClassLoader for one file only to read their
     * prepared private arrays. It then copies those arrays into the same-named arrays of
     * DexPatcher's own loader, which must be a PathClassLoader or the cast throws
     * ClassCastException. The four arrays are patched one by one, so a failure partway leaves the
     * earlier arrays extended and the later ones not.
     */
    private static final void installOne(File additional, String dexOpt, boolean top) throws NoSuchFieldException, IllegalAccessException {

        final String mDexPath = additional.getAbsolutePath();
        final ClassLoader mParent = DexPatcher.class.getClassLoader();
        final PathClassLoader mLoader = (PathClassLoader) mParent;

        // The DexClassLoader gets dexOpt both as its optimized output directory and as its native
        // library search path.
        final DexClassLoader dexLoader = new DexClassLoader(mDexPath, dexOpt, dexOpt, mParent);
        final PathClassLoader pathLoader = new PathClassLoader(mDexPath, dexOpt, mParent);

        try {
            // The DexClassLoader's mRawDexPath supplies the entries for the target's mPaths field;
            // the other three arrays come from the PathClassLoader's fields of the same name.
            final Object[] dexPath = (Object[]) readField(dexLoader, DexClassLoader.class, "mRawDexPath");
            appendArray(mLoader, "mPaths", dexPath, top);
            final Object[] mFiles = (Object[]) readField(pathLoader, PathClassLoader.class, "mFiles");
            appendArray(mLoader, "mFiles", mFiles, top);
            final Object[] mZips = (Object[]) readField(pathLoader, PathClassLoader.class, "mZips");
            appendArray(mLoader, "mZips", mZips, top);
            final Object[] mLexs = (Object[]) readField(pathLoader, PathClassLoader.class, "mLexs");
            appendArray(mLoader, "mLexs", mLexs, top);
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Replaces the array field rather than growing it: it allocates an array of length old plus
     * new, copies both parts in, then sets the field. Example: old [x, y] with arr [a] gives [a,
     * x, y] when top is true and [x, y, a] when false. The lock on DexPatcher.class only
     * serializes callers inside this class. A null current field value throws
     * NullPointerException.
     */
    private static final void appendArray(Object cls, String arrayName, Object[] arr, boolean top) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        synchronized (DexPatcher.class) {
            final Field field = findField(cls, arrayName);
            final Object[] input = (Object[]) field.get(cls);
            // Taking the component type from the existing array keeps the field's declared element
            // type, so field.set accepts the result. Elements of arr that cannot be stored in that
            // type make arraycopy throw ArrayStoreException.
            final Object[] total = (Object[]) Array.newInstance(input.getClass().getComponentType(), input.length + arr.length);
            if (top) {
                System.arraycopy(arr, 0, total, 0, arr.length);
                System.arraycopy(input, 0, total, arr.length, input.length);
            } else {
                System.arraycopy(input, 0, total, 0, input.length);
                System.arraycopy(arr, 0, total, input.length, arr.length);
            }


            field.set(cls, total);
        }
    }

    /**
     * Unlike findField, looks only in the exact class given and not in its superclasses.
     */
    private static Object readField(Object loader, Class<?> loaderClass, String field) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field localField = loaderClass.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(loader);
    }

    /**
     * Walks from the runtime class up to Object and returns the first declared field with that
     * name, so a subclass field hides a same-named parent field. NoSuchFieldException is thrown
     * only after every level misses.
     */
    private static final Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in "
                + instance.getClass());
    }

    /**
     * Same hierarchy walk as findField, but the parameter types must match exactly. A method
     * declared with List is not found when ArrayList is asked for, which is why the injectors pass
     * the exact types.
     */
    private static final Method findMethod(Object instance, String name,
                                           Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz
                .getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            } catch (NoSuchMethodException e) {
            }
        }
        throw new NoSuchMethodException("Method " + name
                + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in "
                + instance.getClass());
    }

    /**
     * Used from ICE_CREAM_SANDWICH up to below KITKAT. The loader's own path list object builds
     * the elements through its two-argument makeDexElements, and they are then merged into its
     * dexElements array.
     */
    private static final class PathListInjector {

        private static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory, boolean top)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException {

            Field pathListField = findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            // The list is copied into an ArrayList because the reflected method is looked up with
            // an ArrayList parameter.
            Object[] elements = makeElements(dexPathList,
                    new ArrayList<File>(additionalClassPathEntries),
                    optimizedDirectory);

            appendArray(dexPathList, "dexElements", elements, top);
        }

        private static Object[] makeElements(Object dexPathList, ArrayList<File> files,
                                             File optimizedDirectory) throws IllegalAccessException,
                InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = findMethod(dexPathList, "makeDexElements",
                    ArrayList.class, File.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files,
                    optimizedDirectory);
        }
    }

    /**
     * Used from KITKAT up to below M. This variant calls the three-argument makeDexElements, which
     * collects IOExceptions into a list instead of throwing. Elements are merged first, so
     * elements built for files that did load stay installed even when install then throws.
     */
    private static final class PathListInjectorWithLog {

        private static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory, boolean top)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {

            Field pathListField = findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            Object[] elements = makeElements(dexPathList,
                    new ArrayList<File>(additionalClassPathEntries),
                    optimizedDirectory, suppressedExceptions);

            appendArray(dexPathList, "dexElements", elements, top);

            // Every suppressed exception is logged, and only the first is rethrown, as a checked
            // IOException.
            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w(TAG, "Exception in makeDexElement", e);
                }
                throw suppressedExceptions.get(0);
            }
        }

        private static Object[] makeElements(Object dexPathList, ArrayList<File> files,
                                             File optimizedDirectory, ArrayList<IOException> suppressedExceptions)
                throws IllegalAccessException, InvocationTargetException,
                NoSuchMethodException {
            Method makeDexElements = findMethod(dexPathList, "makeDexElements",
                    ArrayList.class, File.class, ArrayList.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files,
                    optimizedDirectory, suppressedExceptions);
        }
    }

    /**
     * Used on M only. Builds each element by hand: the path list's loadDexFile loads each file,
     * and the element class, taken from the dexElements field's component type, is constructed
     * around the result.
     */
    private static final class PathListInjectorSingle {
        private static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory, boolean top)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, InstantiationException {

            final Field pathListField = findField(loader, "pathList");
            final Object dexPathList = pathListField.get(loader);
            final Field dexElementsField = findField(dexPathList, "dexElements");
            final Class<?> elementClass = dexElementsField.getType()
                    .getComponentType();
            final Method loadDexFileMethod = findMethod(dexPathList,
                    "loadDexFile", File.class, File.class);
            // Declared as Object[]; appendArray copies the contents into an array of the field's
            // real element type.
            Object[] elements = new Object[additionalClassPathEntries.size()];
            for (int i = 0; i < elements.length; i++) {
                final File file = additionalClassPathEntries.get(i);
                final Object dex = loadDexFileMethod.invoke(dexPathList,
                        file, optimizedDirectory);
                // If the element class has no (File, boolean, File, DexFile) constructor,
                // NoSuchMethodException is thrown before anything is merged.
                elements[i] = elementClass.getConstructor(File.class,
                        boolean.class, File.class, DexFile.class).newInstance(
                        new File(""), false, file, dex);
            }
            appendArray(dexPathList, "dexElements", elements, top);
        }
    }

    /**
     * Used below ICE_CREAM_SANDWICH. Patches the loader's path string and four parallel arrays
     * directly, opening a ZipFile and loading a DexFile for each entry.
     */
    private static final class LegacyPathInjector {

        private static void install(ClassLoader loader, List<File> additionalClassPathEntries, boolean top)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, IOException {
            final int length = additionalClassPathEntries.size();
            final Field pathField = findField(loader, "path");

            final StringBuilder path = new StringBuilder(
                    (String) pathField.get(loader));
            final String[] mPaths = new String[length];
            final File[] mFiles = new File[length];
            final ZipFile[] mZips = new ZipFile[length];
            final DexFile[] mDexs = new DexFile[length];

            final ListIterator<File> iterator = additionalClassPathEntries.listIterator();
            while (iterator.hasNext()) {
                final File additional = iterator.next();
                final String entryPath = additional.getAbsolutePath();

                // Each entry is appended to the path string after a ':' whatever top is; only the
                // arrays honour top. Example: path "/a.apk" plus /b.jar becomes "/a.apk:/b.jar".
                path.append(':').append(entryPath);
                // previousIndex right after next() is the index of the file just returned (0 for
                // the first), so slot i of all four arrays describes the same file.
                int index = iterator.previousIndex();
                mPaths[index] = entryPath;
                mFiles[index] = additional;
                mZips[index] = new ZipFile(additional);
                // Optimized output is written beside each source file, at its path plus ".dex",
                // which is why this branch takes no optimized directory.
                mDexs[index] = DexFile.loadDex(entryPath, entryPath + ".dex",
                        0);
            }

            // The path string is written before the arrays, so an exception in appendArray leaves
            // the path already extended.
            pathField.set(loader, path.toString());

            appendArray(loader, "mPaths", mPaths, top);
            appendArray(loader, "mFiles", mFiles, top);
            appendArray(loader, "mZips", mZips, top);
            appendArray(loader, "mDexs", mDexs, top);
        }
    }

    /**
     * Used from N on. This variant calls the four-argument makeDexElements, which takes List
     * parameters and the owning ClassLoader, so the caller's list is passed without copying.
     */
    private static final class PathListInjectorV24 {
        private static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory, boolean top)
                throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, InstantiationException {

            Field pathListField = findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            Object[] elements = makeElements(dexPathList,
                    additionalClassPathEntries, optimizedDirectory,
                    suppressedExceptions, loader);

            appendArray(dexPathList, "dexElements", elements, top);

            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w(TAG, "Exception in makeDexElement", e);
                }
                // Unlike the KITKAT branch, this one wraps the first suppressed IOException in an
                // InvocationTargetException.
                throw new InvocationTargetException(suppressedExceptions.get(0));
            }
        }

        private static Object[] makeElements(Object dexPathList, List<File> files,
                                             File optimizedDirectory, List<IOException> suppressedExceptions,
                                             ClassLoader loader) throws IllegalAccessException,
                InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = findMethod(dexPathList, "makeDexElements",
                    List.class, File.class, List.class, ClassLoader.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files,
                    optimizedDirectory, suppressedExceptions, loader);
        }
    }

}
