package com.obvezo.xmldata.ui.storagetable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Action that, when executed, causes a method to be invoked on an instance of a
 * class. The class for which the method is invoked is the <code>targetClass</code>
 * specified in the constructor. The instance of the class is the
 * <code>invoker</code> of the Popup Menu from which the action is executed. For
 * example, in the following: <code>
 * PopupMenuAction action = new PopupMenuAction( A.class, getType()+".SomeMethod" );
 * ... ...
 * JPopupMenu pop = new JPopupMenu();
 * pop.add( action );
 * ... ...
 * </code> When the popup menu item for <code>action</code> is selected, the
 * following will be observed: <code>
 * A a = (A)pop.getInvoker();
 * a.doSomeMethod();
 * </code>
 * </p>
 */
public class PopupMenuAction extends AbstractAction implements Runnable {

    /** Prefix to prepend to an instances <code>getType</code> when determining the method name to invoke. */
    public static final String COMMAND_PREFIX = "do";

    private static Class[] NO_TYPES = new Class[0];

    private final Method method;
    private WeakReference targetRef;  // Weak reference to the class that is the invoker of the popup menu.

    /**
     * @param targetClass The class for which the action methods are invoked.
     * 
     * @param type the <code>getType</code> of the <code>targetClass</code> in which the method to invoke.
     * The method name is <code>do<type></code>, i.e., the <code>COMMAND_PREFIX</code> prepended to this <code>type</code>. 
     */
    public PopupMenuAction( Class targetClass, String type ){
        // The full type, dots included, becomes the action name and so the menu item text. Only
        // the method lookup strips the prefix.
        super(type);
        // Locate the method for this class to be invoked.
        this.method = getCommand( type, targetClass );

    }


    /**
     * Get the instance of the class from which the action is executed, i.e., 
     * the invoker of the popup menu.
     * 
     * @return The class instance for the action methods, or <code>null</code> if it is no longer reachable.
     */
    public Object getTarget(){
        // setTarget must have run first. Before the first actionPerformed, targetRef is still
        // null.
        return this.targetRef.get();
    }

    /**
     * Set the instance of the class for which the methods will be invoked.
     * The target is set during the invocation of the action
     * (in the <code>actionPerformed</code> method).
     * 
     * @param target The target for the method invocation.
     */
    protected void setTarget( Object target ){
        // The target is held weakly so that a menu keeping this action does not keep its last
        // invoker reachable. As a result, run may see null.
        this.targetRef = new WeakReference(target);
    }



    public void actionPerformed( ActionEvent ae ){
        // When action is executed, the invoker of the popup menu is the target, i.e., the
        // instance of the object for which the method is invoked.
        JPopupMenu pop = MenuUtil.getPopupMenu( (Component)ae.getSource() );
        // An event from a component outside any popup menu sets no target and invokes nothing.
        if( pop != null ) {
            setTarget(pop.getInvoker());

            // Queue the actual invocation of the method for this action for 
            // the current object.
            SwingUtilities.invokeLater( this );
        }
    }


    /**
     * Invoke the <code>method</code> on the <code>target</code> of this class.
     * This method is typically called only by <code>actionPerformed</code>
     * using <code>SwingUtilities.invokeLater</code>, i.e., the invoking thread
     * and executing thread need not be the same.
     */
    public void run(){
        Object target = getTarget();
        try {
            // method is null when the constructor's lookup failed, and the action then does
            // nothing.
            if( this.method != null)
                this.method.invoke( target );
        } catch( IllegalAccessException e ){
            e.printStackTrace();
            System.out.println( "Illegal access: " + method.toString() );
        } catch( InvocationTargetException e ){
            e.printStackTrace();
            System.out.println( "Invalid invocation target: " + method.toString() + ", target=" + target );
        }
    }


    /**
     * Get the method to be invoked for the current class.
     * 
     * @param type The <code>getType</code> for which a method is invoked.
     * 
     * @param clazz The class in which the method is invoked.
     * 
     * @return  The <code>method</code>, or <code>null</code> if the class has no such method.
     */
    public static Method getCommand( String type, Class clazz ){
        Method cmd = null;
        try {
            String methodName = getMethodName( type );
            // Only public no-argument methods, declared or inherited, are found.
            cmd = clazz.getMethod( methodName, PopupMenuAction.NO_TYPES );
        } catch( NoSuchMethodException e ){
            // A missing method is reported and null is returned instead of throwing, so
            // construction always succeeds.
            System.out.println( "No such cmd: " + type );
        }
        return cmd;
    }

    /**
     * Get the name of the method for the specified <code>type</code>.
     * 
     * @param type The <code>getType</code> of a class for which the method is specified.
     * 
     * @return  The method that performs the action for this object.
     */
    public static String getMethodName( String type ){
        // Class must have the method as in the following:
        // doTypeName(), e.g., if type = Axes, the method name is
        // doAxes()
        String typeName = type;
        // Only the text after the last dot counts, so "Chart.Axes" gives "doAxes". With no dot,
        // idx is -1 and the whole type is used.
        int idx = type.lastIndexOf( '.' );
        if( idx >= 0 )
            typeName = type.substring( idx+1 );
        return COMMAND_PREFIX + typeName;
    }


}
