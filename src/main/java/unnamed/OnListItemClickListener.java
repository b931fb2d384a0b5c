package unnamed;

/**
 * An ItemClickListener that may take the click in either form: by the row model or by the list
 * row. A click in the model form reaches the row form unless that is overridden.
 */
public interface OnListItemClickListener extends ItemClickListener {

    default void onClick(ListItem item, int position) {
    }

    @Override
    default void onClick(BaseItemModel item, int id) {
        onClick((ListItem) item, id);
    }
}
