// Stand-in for Google Mobile Ads (no ads service here): the settings service interface.
package d.d.b.a.i.a;

public interface bj2 {
    void h2(ta creator);

    void L0();

    void v7(String adUnit, d.d.b.a.f.b_2<jk2> listener);

    void d7(dl2 configuration);
}
