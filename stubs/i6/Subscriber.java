// Stand-in for Firebase's event Subscriber: a registers a handler for an event type.
package i6;

public interface Subscriber {
    void a(Class<?> type, b_2 handler);
}
