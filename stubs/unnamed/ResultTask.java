// Stand-in for a Play services Task that has completed with a result.
package unnamed;

public class ResultTask {
    private final Object result;

    public ResultTask(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
