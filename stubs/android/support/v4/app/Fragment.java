package android.support.v4.app;

/** Stand-in for the support library's Fragment: arouter-compiler's RouteProcessor needs the type to exist. */
public class Fragment {
}
