/*
 * Plain mutable fields; Uploader accepts a null config or null fields and uses its defaults.
 */
package com.pelnelix.ventures.devkit.oss;

/**
 * Where uploads go: the storage endpoint, its bucket, and the address that issues upload credentials.
 */
public class OssConfig {
    public String endPoint;
    public String bucket;
    public String stsUrl;
}
