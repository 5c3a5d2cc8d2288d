// Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry here serves.
package cn.lightsky.infiniteindicator;

public interface OnPageClickListener {
    void onPageClick(int position, Page page);
}
