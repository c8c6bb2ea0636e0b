// Stand-in for the ad SDK's listener (the SDK is not rebuilt here): a() when an ad is received,
// b() when it fails to load.
package com.google.ads;

public interface d {
	void a();

	void b();
}
