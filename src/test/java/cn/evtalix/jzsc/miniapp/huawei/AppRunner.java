/*
 * Runs tests under Robolectric with a sandbox class loader that leaves org.apache.http to the test
 * classpath. launch starts the manifest's launcher activity, and assertExits turns a System.exit
 * inside a block into an expectation.
 */
package cn.evtalix.jzsc.miniapp.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.security.Permission;

import static org.junit.Assert.fail;

/**
 * Robolectric with httpclient 4.5 in place of android-all's old org.apache.http classes.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquirePackage makes the parent loader supply these classes, so the test
        // classpath's copies replace android-all's.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }

    /** Starts the manifest's launcher activity as Android does. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when no launcher activity is declared, and the next line then fails with a
        // NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs action, which must end the process with System.exit; the exit is stopped. */
    static void assertExits(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            // Permitting every other check also lets the finally block remove this manager again.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exception leaves System.exit before the JVM halts and unwinds the action to
                // the catch below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail's AssertionError is not a SecurityException, so a normal return escapes the
            // catch.
            fail("no System.exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }
}
