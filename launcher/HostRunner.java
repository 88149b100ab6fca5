/*
 * Part of the host that Robolectric plays. android-all carries a few older org.apache.http classes
 * of its own, which would take the place of httpclient's in the sandbox; this runner loads the
 * whole org.apache.http API from httpclient, as the app's RemoteClient expects.
 */
package launcher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Keeps Robolectric's own configuration for the method and adds one rule: classes under
		// the org.apache.http. prefix, subpackages included, come from the ordinary class path
		// rather than from the sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
