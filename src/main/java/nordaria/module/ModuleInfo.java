/*
 * Plain holder describing a module: its target and host classes plus enabled and singleton flags,
 * set through the public fields.
 */
package nordaria.module;

public class ModuleInfo {
	
	public Class<?> targetClass;
	public Class<?> hostClass;
	
	public boolean singleton;
	public boolean enabled;
	
	public Class<?> getTargetClass() {
		return targetClass;
	}
	
	public Class<?> getHostClass() {
		return hostClass;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean isSingleton() {
		return singleton;
	}
	
}
