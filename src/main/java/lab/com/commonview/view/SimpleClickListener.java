package lab.com.commonview.view;

/** the name some pages use for {@link OnViewClickListener} */
public abstract class SimpleClickListener extends OnViewClickListener {
}
