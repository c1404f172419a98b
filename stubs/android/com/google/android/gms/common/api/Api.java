// Stand-in for com.google.android.gms.common.api.Api (Google Play services): names an API that
// GoogleApiClient.Builder.addApi accepts.
package com.google.android.gms.common.api;

public final class Api {
}
