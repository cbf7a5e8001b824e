package de.gardanix.clientv1;

public final class BuildConfig {

    public static final boolean DEBUG = false;

}
