/*
 * Walks the compiled classes directory that holds MainActivity and gathers every concrete Activity
 * subclass under com/welvetra. It then asks the package manager about each one and collects the
 * class names it does not know. Classes are loaded without initialization, so the scan runs no
 * static initializers. A class that another scanned activity extends directly is treated as a base
 * class and skipped.
 */
package com.welvetra.recall.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a device an activity the manifest does not declare can't start: every screen of the build is declared. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void everyActivityOfTheBuildIsDeclared() throws Exception {
        Path main = Paths.get(getClass().getClassLoader().getResource("com/welvetra/recall/android/MainActivity.class").toURI());
        // Five parents climb from .../com/welvetra/recall/android/MainActivity.class past android,
        // recall, welvetra and com to the classes root. This works only when the classes are a
        // directory on disk.
        Path classes = main.getParent().getParent().getParent().getParent().getParent();
        List<Class<?>> activities = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes.resolve("com/welvetra"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                // Turns com/welvetra/x/Foo$Bar.class into com.welvetra.x.Foo$Bar, the binary name
                // Class.forName expects, so nested activities load too.
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                if (Activity.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                    activities.add(type);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        List<String> undeclared = new ArrayList<>();
        for (Class<?> activity : activities) {
            // a base class the screens extend (BaseActivity) is no screen
            if (activities.stream().anyMatch(other -> other.getSuperclass() == activity)) {
                continue;
            }
            try {
                // getActivityInfo throws NameNotFoundException for any component the manifest does
                // not declare.
                app.getPackageManager().getActivityInfo(new ComponentName(app, activity), 0);
            } catch (PackageManager.NameNotFoundException e) {
                undeclared.add(activity.getName());
            }
        }
        // Comparing against an empty list makes the failure message print every undeclared class
        // name.
        assertEquals(Collections.emptyList(), undeclared);
    }
}
