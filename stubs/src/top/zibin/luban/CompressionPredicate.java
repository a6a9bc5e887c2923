// Stand-in for Luban (top.zibin.luban): which images to compress (false: pass on as they are).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
