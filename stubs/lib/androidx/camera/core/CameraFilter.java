// Stand-in for CameraX's CameraFilter.
package androidx.camera.core;

/**
 * Declares no filter method, unlike CameraX, whose filters choose among camera infos.
 */
public interface CameraFilter {
}
