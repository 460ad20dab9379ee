package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's filter base class: the shader program is not run on this host. */
public class GPUImageFilter {
}
