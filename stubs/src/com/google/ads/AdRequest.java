// Stand-in for the ad SDK's ad request (the SDK is not rebuilt here); it carries nothing.
package com.google.ads;

public final class AdRequest {
	/** Why an ad failed to load. */
	public enum ErrorCode {
	}
}
