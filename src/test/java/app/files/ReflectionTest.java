/*
 * Checks that Reflection.findField and findMethod look past the object's own class to private
 * members of a superclass, and return members that can be read and invoked. It also checks that
 * they throw the standard reflection exceptions when nothing matches by name or exact parameter
 * type.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ReflectionTest {

    static class Parent {
        private int secret = 7;

        private String greet(String name) {
            return "hello " + name;
        }
    }

    static class Child extends Parent {
    }

    @Test
    public void findsAFieldAndAMethodOnASuperclass() throws Exception {
        Child child = new Child();
        assertEquals(7, Reflection.findField(child, "secret").get(child));
        assertEquals("hello a", Reflection.findMethod(child, "greet", String.class).invoke(child, "a"));
    }

    @Test
    public void aMissingFieldOrMethodThrows() {
        Child child = new Child();
        assertThrows(NoSuchFieldException.class, () -> Reflection.findField(child, "none"));
        assertThrows(NoSuchMethodException.class, () -> Reflection.findMethod(child, "greet", Object.class));
    }
}
