/*
 * Contract to initialize with a Context and list ModuleInfo entries.
 */
package nordaria.module;

import android.content.Context;

import java.util.List;

public interface ModuleLoader {
 
	public void initialize(Context context);
	
	public List<ModuleInfo> loadModules(Context context);
	
}
