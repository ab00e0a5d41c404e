// Stand-in for Firebase's instance-id interface (bundled name): a() is the token task.
package k6;

import a4.Task;

public interface a_2 {
    Task<String> a();
}
