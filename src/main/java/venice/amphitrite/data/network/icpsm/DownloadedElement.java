package venice.amphitrite.data.network.icpsm;

/*
 * The result of an ICPSM download: a status code and, when the code is OK,
 * the element that was parsed from the downloaded document.
 */
public class DownloadedElement
	{
		// Status codes (UNDEFINED is kept by the callers for "not received yet")
		public static final int OK = 0;
		public static final int IO_EXCEPTION = 1;
		public static final int PARSING_EXCEPTION = 2;
		public static final int GENERIC_EXCEPTION = 3;
		public static final int BAD_STATUS = 4;
		public static final int BAD_URL = 5;
		public static final int TIMEOUT_EXCEPTION = 6;
		public static final int NOT_AVAILABLE = 7;

		private final DownloadError error;
		private final Object element;

		public DownloadedElement(int _code, Object _element)
			{
				super();
				error = new DownloadError(_code);
				element = _element;
			}

		public DownloadError getError()
			{
				return error;
			}

		public Object getElement()
			{
				return element;
			}

		public static class DownloadError
			{
				private final int type;

				public DownloadError(int _type)
					{
						type = _type;
					}

				public int getType()
					{
						return type;
					}
			}
	}
