/*
 * Abstract API whose item methods all return z, so calls can chain.
 */
package android.support.a.a;

public abstract class z
{
    public abstract int a();

    public abstract z a(int id, i item, String tag);

    public abstract z a(i item);

    public abstract z b(i item);
}
