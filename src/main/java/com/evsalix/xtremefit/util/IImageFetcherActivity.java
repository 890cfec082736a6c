package com.evsalix.xtremefit.util;

/**
 * An activity that shares one {@link ImageFetcher} with its fragments, adapters and binders.
 */
public interface IImageFetcherActivity {

    ImageFetcher getImageFetcher();
}
