// Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry here serves.
// One page: a label and the resource (URL, file, model) its ImageLoader or ViewBinder shows.
package cn.lightsky.infiniteindicator;

public class Page {
    public String data;
    public Object res;

    public Page(String data, Object res) {
        this.data = data;
        this.res = res;
    }
}
