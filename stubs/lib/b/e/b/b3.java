// Stand-in for CameraX's SurfaceRequest.
package b.e.b;

public class b3 {
}
