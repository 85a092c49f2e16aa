/*
 * Stand-in for the Play Age Signals library's check result (not here, under the name the bridge uses):
 * a age range source, b lower age, c upper age, d significant change approval date,
 * e significant change status, f install id; each may be null.
 */
package W1;

import java.util.Date;

public class j_2 implements d_2 {
    public final Integer a;
    public final Integer b;
    public final Integer c;
    public final Date d;
    public final Integer e;
    public final String f;

    public j_2(Integer a, Integer b, Integer c, Date d, Integer e, String f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
