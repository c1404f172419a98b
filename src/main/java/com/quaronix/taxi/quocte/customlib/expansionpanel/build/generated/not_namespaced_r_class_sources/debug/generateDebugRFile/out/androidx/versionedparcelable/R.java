package com.quaronix.taxi.quocte.customlib.expansionpanel.build.generated.not_namespaced_r_class_sources.debug.generateDebugRFile.out.androidx.versionedparcelable;

public final class R {
  private R() {}
}
