/*
 * Keeps views and models apart. Subclasses turn user requests into calls to callModelMethod, which
 * finds a public method by name on every registered model through reflection and invokes it. The
 * controller also listens to each model and forwards every property change event to all registered
 * views. The two lists are the only state, and a model must be added through addModel, since that
 * is where the controller subscribes to its events.
 */
package controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import model.Model;

import view.ViewPanel;

/**
 * The abstract Controller class. It registers itself on models and views.
 * The listens on the models to get updated on new data. It redirects calls
 * for changes to the models its registered on. It tells the views to update
 * the data they are showing.
 * 
 */
public abstract class Controller implements PropertyChangeListener {

    /**
     * Views get forwarded model events in the order they were added; a view added twice gets each
     * event twice.
     */
    private ArrayList<ViewPanel> registeredViews;

    private ArrayList<Model> registeredModels;

    /**
     * Constructs a new Controller without any registered views or models.
     */
    public Controller() {
        this.registeredViews = new ArrayList<ViewPanel>();
        this.registeredModels = new ArrayList<Model>();
    }

    /**
     * Registers this Controller on the given model.
     * 
     * @param model
     *            The model to register on
     */
    public void addModel(final Model model) {
        this.registeredModels.add(model);
        // Subscribing links the model's events to propertyChange, so from now on its changes reach
        // every registered view.
        model.addPropertyChangeListener(this);
    }

    /**
     * Removes this Controller from the given model.
     * 
     * @param model
     *            The model to remove
     */
    public void removeModel(final Model model) {
        this.registeredModels.remove(model);
        model.removePropertyChangeListener(this);
    }

    /**
     * Registers the given view to this Controller.
     * 
     * @param view
     *            The view to register
     */
    public void addView(final ViewPanel view) {
        this.registeredViews.add(view);
    }

    /**
     * Deletes the given View from this Controller.
     * 
     * @param view
     *            The view to delete
     */
    public void removeView(final ViewPanel view) {
        this.registeredViews.remove(view);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        for (ViewPanel view : registeredViews) {
            // Every event from every model goes to every view unfiltered, whatever its property
            // name or source model.
            view.modelPropertyChange(evt);
        }
    }

    /**
     * Calls a method on the models which are registered.
     * 
     * Depending on the model the called method can differ. Therefore it is not
     * checked beforehand if the model really has the called method. If it does
     * not have it, the resulting NoSuchMethodException is printed.
     * 
     * 
     * @param methodName
     *            the name of the method
     * @param parameters
     *            parameters the method has
     */
    protected void callModelMethod(String methodName, Object... parameters) {
        // The lookup key is the exact runtime class of each argument, so a model method must
        // declare exactly those parameter types; for example an Integer argument matches only a
        // parameter of type Integer, not int or Number. Arguments must be non-null, since getClass
        // is called on each.
        Class[] parameterClassesArray = new Class[parameters.length];

        for (int i = 0; i < parameters.length; i++) {
            parameterClassesArray[i] = parameters[i].getClass();
        }

        // Each model is tried on its own: a failure on one model is printed and the loop goes on
        // with the next, so a method that exists on only some models still runs on those.
        for (Model model : registeredModels) {
            Method method;
            try {
                method = model.getClass().getMethod(methodName,
                        parameterClassesArray);
                // Exceptions thrown inside the model method arrive wrapped in
                // InvocationTargetException and are only printed, so the caller never sees them.
                method.invoke(model, parameters);

            } catch (SecurityException e) {
                // TODO Log the debug message correctly
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                // TODO Log the debug message correctly
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // TODO Log the debug message correctly
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                // TODO Log the debug message correctly
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // TODO Log the debug message correctly
                e.printStackTrace();
            }
        }
    }
}
