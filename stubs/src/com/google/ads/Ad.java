// Stand-in for the ad SDK's ad, as its listener is told of it (the SDK is not rebuilt here).
package com.google.ads;

public interface Ad {
}
