/*
 * A Robolectric runner that changes only the class-loader setup. org.apache.http is left out of
 * the packages Robolectric acquires, so those classes load from the test classpath.
 */
package ir.jaldafen.ozvbegir;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads httpclient's own org.apache.http classes instead of android-all's partial copies, so
 * buyCoinMyket's DefaultHttpClient GETs really go out. Every Robolectric test class uses it.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the default configuration for the method, so every other instrumentation rule
        // stays as it is.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
