// Stand-in for the Dalneno ad SDK (not served): draw-feed video load callback (the app names the type only).
package com.dalneno.adSdk.adListener;

public interface DrawFeedVideoAdLoadListener {
}
